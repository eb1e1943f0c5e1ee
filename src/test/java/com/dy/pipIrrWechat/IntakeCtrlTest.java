/*
 * Checks the intake query endpoints against fixture data. They list all intakes, find one by
 * number whatever its case, page lists filtered by number, list the valves an operator has open
 * with an online flag, and page a farmer's IC-card and virtual-card open/close records. One test
 * mixes tagged and untagged requests to show that the data source picked for one request does not
 * carry over to later untagged requests.
 */
package com.dy.pipIrrWechat;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.multiDataSource.DataSourceContext;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class IntakeCtrlTest extends ApiTest {

    @Test
    void allListsTheIntakesOfTheTaggedDataSource() throws Exception {
        JSONArray intakes = ok(get("intake/all")).getJSONObject("content").getJSONArray("obj");
        assertEquals(6, intakes.size());
        assertEquals("Q-001", intakes.getJSONObject(0).getString("intakeNum"));
    }

    @Test
    void allWithoutTagAnswersFromTheFirstDataSourceAlsoAfterRequestsOfAnotherTag() throws Exception {
        // Row E-099 is written while the context names east. Twenty requests tagged east then run
        // on the same client, and none of the twenty untagged requests after them may show that
        // row.
        DataSourceContext.set("east");
        jdbc.update("INSERT INTO pr_intake (id, name) VALUES (99, 'E-099')");
        HttpClient client = HttpClient.newHttpClient();
        for (int i = 0; i < 20; i++) {
            client.send(HttpRequest.newBuilder(uri("intake/all")).header("tag", "east").build(), HttpResponse.BodyHandlers.ofString());
        }
        for (int i = 0; i < 20; i++) {
            assertFalse(client.send(HttpRequest.newBuilder(uri("intake/all")).build(), HttpResponse.BodyHandlers.ofString()).body().contains("E-099"));
        }
    }

    @Test
    void allIntakesFindsTheIntakeOfANumberWhateverItsCase() throws Exception {
        // The lower-case number q-002 still finds intake 2 with its RTU address, so the number
        // lookup ignores case.
        JSONObject intake = ok(get("intake/all_intakes?intakeNum=q-002")).getJSONObject("content");
        assertEquals(2, intake.getIntValue("intakeId"));
        assertEquals("R002", intake.getString("rtuAddr"));
    }

    @Test
    void allIntakes2PagesTheIntakesFilteredByNumber() throws Exception {
        // Six intakes match Q-00. With four per page, page 2 holds items 5 and 6, which are Q-005
        // and Q-006.
        JSONObject page = ok(get("intake/all_intakes2?intakeNum=Q-00&pageCurr=2&pageSize=4")).getJSONObject("content");
        assertEquals(6, page.getIntValue("itemTotal"));
        assertEquals(List.of("Q-005", "Q-006"), page.getJSONArray("obj").stream().map(i -> ((JSONObject) i).getString("intakeNum")).toList());
        // With no paging parameters, the filter 004 still counts exactly one intake, so the number
        // need not start with the filter text.
        assertEquals(1, ok(get("intake/all_intakes2?intakeNum=004")).getJSONObject("content").getIntValue("itemTotal"));
    }

    @Test
    void usedIntakesListsTheOperatorsOpenValvesWithTheirOnlineState() throws Exception {
        JSONArray intakes = ok(get("intake/used_intakes?operatorId=200")).getJSONArray("content");
        // The order of the list is checked too: Q-003 comes first and is offline, then Q-006,
        // which is online.
        assertEquals(List.of("Q-003:false", "Q-006:true"), intakes.stream()
                .map(i -> ((JSONObject) i).getString("intakeNum") + ":" + ((JSONObject) i).getBoolean("isOnLine")).toList());
        fails(get("intake/used_intakes"), "操作员不能为空");
    }

    @Test
    void usedIntakesLeavesOutAValveThatAnotherOperatorOpenedSince() throws Exception {
        // Two successful command rows for intake 4 with the same card, sent by operators 11 and
        // 12, plus a last-open row for that card, make the valve count as opened by the later
        // operator 12 only; operator 11 gets an empty list.
        jdbc.update("INSERT INTO rm_command_history (com_id, command_code, com_type, intake_id, rtu_addr, protocol, param, operator, result) VALUES "
                + "(11, '97', 1, 4, 'R004', 'p206V1', '{\"icCardNo\":\"37010100100100011\"}', 11, 1), "
                + "(12, '97', 1, 4, 'R004', 'p206V1', '{\"icCardNo\":\"37010100100100011\"}', 12, 1)");
        jdbc.update("INSERT INTO rm_open_close_valve_last (rtu_addr, intake_id, op_ic_card_no, op_dt) VALUES ('R004', 4, '37010100100100011', '2025-06-01 08:00:00')");
        assertEquals(0, ok(get("intake/used_intakes?operatorId=11")).getJSONArray("content").size());
        assertEquals("Q-004", ok(get("intake/used_intakes?operatorId=12")).getJSONArray("content").getJSONObject(0).getString("intakeNum"));
    }

    @Test
    void getCardOpenCloseListsTheFarmersIcCardRecords() throws Exception {
        JSONObject page = ok(get("intake/getCardOpenClose?clientId=1")).getJSONObject("content");
        assertEquals(1, page.getIntValue("itemTotal"));
        assertEquals("3701010010001", page.getJSONArray("obj").getJSONObject(0).getString("cardNum"));
        assertEquals("2025-05-01 08:00:00", page.getJSONArray("obj").getJSONObject(0).getString("openTime"));
    }

    @Test
    void getVcCardOpenCloseListsTheFarmersVirtualCardRecordsInTime() throws Exception {
        assertEquals(2, ok(get("intake/getVcCardOpenClose?clientId=1")).getJSONObject("content").getIntValue("itemTotal"));
        // The stop time narrows farmer 1's two virtual-card records to one, and that record's
        // water amount is 25.
        JSONObject page = ok(get("intake/getVcCardOpenClose?clientId=1&timeStop=2025-05-02%2012:00:00")).getJSONObject("content");
        assertEquals(25.0, page.getJSONArray("obj").getJSONObject(0).getDouble("waterAmount"));
        assertEquals(1, page.getIntValue("itemTotal"));
    }
}
