/*
 * Checks the virtual-card endpoints end to end: each test calls an endpoint through the ApiTest
 * helpers `post` and `get`, and checks the answer with `ok` or with `fails` plus the expected
 * message. `jdbc` inserts rows before a call and reads tables afterwards, so the tests depend on
 * the rows that already exist for clients 1 to 3 and for cards 3 and 4.
 */
package com.dy.pipIrrWechat;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class VirtualCardCtrlTest extends ApiTest {

    @Test
    void addVcNumbersCardsByAreaCodeAndSerial() throws Exception {
        // The same client adds a card twice, and the two numbers must share one prefix and end in
        // serials 00001 and 00002.
        ok(post("virtual_card/add_vc", JSONObject.of("clientId", 3)));
        ok(post("virtual_card/add_vc", JSONObject.of("clientId", 3)));
        assertEquals(List.of(37010100100200001L, 37010100100200002L),
                jdbc.queryForList("SELECT vc_num FROM se_virtual_card WHERE client_id = 3 ORDER BY vc_num", Long.class));
        // Each successful add must also write one operate record of type 1.
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM se_vc_operate WHERE client_id = 3 AND operate_type = 1", Integer.class));
        // Client 2 is expected to be refused with the administrative-area error.
        fails(post("virtual_card/add_vc", JSONObject.of("clientId", 2)), "该农户行政区划异常");
    }

    @Test
    void addVcAndCancelAnswerTheMessageOfAMissingField() throws Exception {
        fails(post("virtual_card/add_vc", new JSONObject()), "农户ID不能为空");
        // A clientId alone is not enough; without vcId cancel must fail.
        fails(post("virtual_card/cancel", JSONObject.of("clientId", 11)), "虚拟卡ID不能为空");
    }

    @Test
    void cancelCancelsTheFarmersOwnCardOnce() throws Exception {
        // Card 90 belongs to client 1 and is inserted in state 1.
        jdbc.update("INSERT INTO se_virtual_card (id, vc_num, client_id, money, state) VALUES (90, 37010100100199990, 1, 0, 1)");
        // A different client may not cancel it.
        fails(post("virtual_card/cancel", JSONObject.of("clientId", 3, "vcId", 90)), "没有符合条件的虚拟卡");
        ok(post("virtual_card/cancel", JSONObject.of("clientId", 1, "vcId", 90)));
        // After a cancel the card reads back with state 2.
        assertEquals(2, ok(get("virtual_card/getVcById?vcId=90")).getJSONObject("content").getIntValue("state"));
        // A second cancel gives the same "no matching card" message, so a cancelled card no longer
        // qualifies.
        fails(post("virtual_card/cancel", JSONObject.of("clientId", 1, "vcId", 90)), "没有符合条件的虚拟卡");
    }

    @Test
    void getFlagsCardsBelowTheAlarmValue() throws Exception {
        JSONArray cards = ok(get("virtual_card/get?clientId=1")).getJSONArray("content");
        for (JSONObject card : cards.toList(JSONObject.class)) {
            // alarm must be true exactly when money is below 10; the card's JSON serves as the
            // failure message.
            assertEquals(card.getDouble("money") < 10, card.getBoolean("alarm"), card.toJSONString());
        }
        // Card 4 must be listed and alarmed, so the loop above cannot pass on an empty list.
        assertEquals(true, cards.stream().map(JSONObject.class::cast).filter(c -> c.getLongValue("id") == 4).findFirst().get().getBoolean("alarm"));
    }

    @Test
    void getVcByIdAnswersTheCard() throws Exception {
        assertEquals(37010100100100004L, ok(get("virtual_card/getVcById?vcId=4")).getJSONObject("content").getLongValue("vcNum"));
    }

    @Test
    void getVcRechargeRecordsPagesTheCardsRechargesAndNeedsACard() throws Exception {
        jdbc.update("INSERT INTO se_vc_recharge (vc_id, client_id, money, order_number, recharge_amount, order_state) VALUES "
                + "(3, 1, 0, 'T1', 10, 2), (3, 1, 10, 'T2', 20, 2), (3, 1, 30, 'T3', 5, 1)");
        // Page 2 of size 2 holds one of the three rows. Expecting T1 there means the records are
        // listed in reverse insertion order.
        JSONObject page = ok(get("virtual_card/getVcRechargeRecords?vcId=3&pageCurr=2&pageSize=2")).getJSONObject("content");
        // itemTotal counts all three rows, including T3, whose order_state differs.
        assertEquals(3, page.getIntValue("itemTotal"));
        assertEquals("T1", page.getJSONArray("obj").getJSONObject(0).getString("orderNumber"));
        // Without vcId the endpoint must refuse.
        fails(get("virtual_card/getVcRechargeRecords"), "虚拟卡不能为空");
    }

    @Test
    void gerRechargeProfilesAnswersThePresetAmountsInOrder() throws Exception {
        JSONArray profiles = ok(get("virtual_card/gerRechargeProfiles")).getJSONArray("content");
        assertEquals(List.of(10.0, 50.0, 100.0), profiles.stream().map(p -> ((JSONObject) p).getDouble("amount")).toList());
    }
}
