/*
 * Runs the valve endpoints end to end. Each call records a command and waits for its result. The
 * tests check the command codes and data built for each protocol, and that opening puts the
 * virtual card in use while closing frees it. They also cover the list of unclosed valves per
 * operator, IC-card recharge, parallel requests for two tags, a result no command waits for, and
 * the timeout when an RTU is offline.
 */
package com.dy.pipIrrWechat;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Commands go to the middleware stand-in, whose RTU result comes back through comRes/receive. */
class ValveCtrlTest extends ApiTest {

    /**
     * Reads in_use of a virtual card directly. The tests expect 1 while a valve opened with the
     * card is open, and 0 after it is closed or when the open gets no result.
     */
    private int inUse(long vcId) {
        return jdbc.queryForObject("SELECT in_use FROM se_virtual_card WHERE id = ?", Integer.class, vcId);
    }

    /**
     * Lists the valves the operator opened and has not closed, each with its RTU address, card
     * number, order number and online flag.
     */
    private static JSONArray unclosed(long operator) throws Exception {
        return ok(get("valve/get?operator=" + operator)).getJSONArray("content");
    }

    @Test
    void openAndCloseFollowTheCardInUse() throws Exception {
        // Opening Q-001 by name sends command code 97 with the farmer's IC card number and puts
        // card 1 in use.
        JSONObject opened = ok(post("valve/open_wx", JSONObject.of("intakeName", "Q-001", "operator", 101))).getJSONObject("content");
        assertEquals("97", opened.getString("commandCode"));
        assertEquals("37010100100100001", opened.getJSONObject("data").getString("icCardNo"));
        assertEquals(1, inUse(1));
        // A second open of the same intake without forceOpen answers code 10005 instead of
        // success. With forceOpen set, the open goes through.
        JSONObject again = post("valve/open_wx", JSONObject.of("intakeId", 1, "operator", 101));
        assertEquals("10005", again.getString("code"));
        ok(post("valve/open_wx", JSONObject.of("intakeId", 1, "forceOpen", true, "operator", 101)));

        // The unclosed entry supplies the vcNum and orderNo passed to close_wx. After code 98
        // comes back, the card is free and the operator's list is empty.
        JSONObject valve = unclosed(101).getJSONObject(0);
        assertEquals("R001", valve.getString("rtuAddr"));
        assertTrue(valve.getBoolean("isOnLine"));
        JSONObject closed = ok(post("valve/close_wx", JSONObject.of("rtuAddr", "R001", "vcNum", valve.getString("vcNum"),
                "orderNo", valve.getString("orderNo"), "operator", 101))).getJSONObject("content");
        assertEquals("98", closed.getString("commandCode"));
        assertEquals(0, inUse(1));
        assertEquals(0, unclosed(101).size());
    }

    @Test
    void openOfP206V202404SendsA2AndNeedsAnIntake() throws Exception {
        // Intake 2 takes code A2 instead of 97, with controller type 57 in its data.
        JSONObject opened = ok(post("valve/open_wx", JSONObject.of("intakeId", 2, "forceOpen", true, "operator", 102))).getJSONObject("content");
        assertEquals("A2", opened.getString("commandCode"));
        assertEquals("57", opened.getJSONObject("data").getString("controllerType"));
        // A missing intake and a name that matches no intake both get the message asking to choose
        // an intake.
        fails(post("valve/open_wx", JSONObject.of("operator", 102)), "请选择一个取水口");
        fails(post("valve/open_wx", JSONObject.of("intakeName", "Q-404", "operator", 102)), "请选择一个取水口");
    }

    @Test
    void deleteUnclosedTakesTheValveOffTheList() throws Exception {
        ok(post("valve/open_wx", JSONObject.of("intakeId", 2, "forceOpen", true, "operator", 103)));
        assertEquals(1, unclosed(103).size());
        // deleteUnclosed finds the entry by RTU address and card number alone, with no operator
        // given.
        ok(post("valve/deleteUnclosed", JSONObject.of("rtuAddr", "R002", "vcNum", "37010100100100002")));
        assertEquals(0, unclosed(103).size());
    }

    @Test
    void automaticCloseCommandsReachTheRtuWithTheirCodes() throws Exception {
        // One body serves all four automatic-close endpoints. In the A1 and A2 data the day is 20
        // and the hour 8, both from plannedOpenTime, and the water amount of 20 passes through
        // unchanged.
        JSONObject timed = JSONObject.of("intakeId", 6, "forceOpen", true, "minutes", 30, "waterAmount", 20,
                "plannedOpenTime", "2026-12-20 08:30:00", "operator", 104);
        assertEquals("99", ok(post("valve/timed_close", timed)).getJSONObject("content").getString("commandCode"));
        assertEquals("A0", ok(post("valve/quantify_close", timed)).getJSONObject("content").getString("commandCode"));
        JSONObject a1 = ok(post("valve/planed_open_timed_close", timed)).getJSONObject("content");
        assertEquals("A1", a1.getString("commandCode"));
        assertEquals(20, a1.getJSONObject("data").getIntValue("day"));
        JSONObject a2 = ok(post("valve/planed_open_quantify_close", timed)).getJSONObject("content");
        assertEquals(20, a2.getJSONObject("data").getIntValue("waterAmount"));
        assertEquals(8, a2.getJSONObject("data").getIntValue("hour"));

        // On intake 2, timed_close answers without content.
        timed.put("intakeId", 2);
        assertNull(ok(post("valve/timed_close", timed)).get("content"));
    }

    @Test
    void rechargeWritesTheIcCardOfP206V202404Only() throws Exception {
        // On intake 2, recharge sends code 15 with the card's IC address. On intake 1 it is
        // refused with the message this test expects.
        JSONObject res = ok(post("valve/recharge", JSONObject.of("intakeId", 2, "cardId", 1, "chargeMoney", 20, "operator", 105))).getJSONObject("content");
        assertEquals("15", res.getString("commandCode"));
        assertEquals("A1B2C3D4", res.getJSONObject("data").getString("icCardAddr"));
        fails(post("valve/recharge", JSONObject.of("intakeId", 1, "cardId", 1, "chargeMoney", 20, "operator", 105)), "该设备无此同能");
    }

    @Test
    void rechargesOfTwoTagsAtOnceGoEachToTheMiddlewareOfItsTag() throws Exception {
        // Ten rounds each send a test and an east recharge at once. Only the test answers are
        // checked, and each must succeed, so every request has to reach the middleware of its own
        // tag while the other tag's requests are running.
        HttpClient client = HttpClient.newHttpClient();
        List<CompletableFuture<HttpResponse<String>>> ofTest = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            for (String tag : List.of("test", "east")) {
                HttpRequest req = HttpRequest.newBuilder(uri("valve/recharge")).header("tag", tag).header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(JSONObject.of("intakeId", 2, "cardId", 1, "chargeMoney", 1, "operator", 107).toJSONString())).build();
                CompletableFuture<HttpResponse<String>> res = client.sendAsync(req, HttpResponse.BodyHandlers.ofString());
                if (tag.equals("test")) {
                    ofTest.add(res);
                }
            }
        }
        for (CompletableFuture<HttpResponse<String>> res : ofTest) {
            ok(JSON.parseObject(res.get().body()));
        }
    }

    @Test
    void aResultThatNoCommandWaitsForIsTaken() throws Exception {
        // A result whose commandId no command waits for is still accepted with HTTP 200.
        HttpResponse<String> res = HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri("comRes/receive")).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"commandId\":\"42\",\"code\":\"97\",\"subData\":{\"subData\":{\"success\":true}}}")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, res.statusCode());
    }

    @Test
    void commandToAnOfflineRtuEndsWithoutResultAndStaysRecorded() throws Exception {
        // Intake 3's RTU gives no result, so open_wx fails with the no-result-in-time message. The
        // command row stays with a null result, and card 3 is not put in use.
        fails(post("valve/open_wx", JSONObject.of("intakeId", 3, "forceOpen", true, "operator", 106)), "通信中间件在规定时间内未返回命令结果，请稍后查看结果");
        assertNull(jdbc.queryForObject("SELECT result FROM rm_command_history WHERE operator = 106", Integer.class));
        assertEquals(0, inUse(3));
    }

    @Test
    void irrigateProfileListsTheProfilesOfAType() throws Exception {
        // Type 2 has exactly one profile, named 大流量.
        JSONArray profiles = ok(get("valve/irrigate_profile?type=2")).getJSONObject("content").getJSONArray("obj");
        assertEquals(1, profiles.size());
        assertEquals("大流量", profiles.getJSONObject(0).getString("profileName"));
    }
}
