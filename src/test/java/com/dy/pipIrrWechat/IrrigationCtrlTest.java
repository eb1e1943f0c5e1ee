/*
 * Checks that the rotation-group and irrigation-unit endpoints page the records of one farmer,
 * using fixture data in which farmer 1 has two groups and farmer 2 has none.
 */
package com.dy.pipIrrWechat;

import com.alibaba.fastjson2.JSONObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class IrrigationCtrlTest extends ApiTest {

    @Test
    void getGroupsPagesTheFarmersRotationGroups() throws Exception {
        JSONObject page = ok(get("irrigation/getGroups?clientId=1")).getJSONObject("content");
        assertEquals(2, page.getIntValue("itemTotal"));
        assertEquals(2, page.getJSONArray("obj").getJSONObject(0).getIntValue("intakeCount"));
        assertEquals(0, ok(get("irrigation/getGroups?clientId=2")).getJSONObject("content").getJSONArray("obj").size());
    }

    @Test
    void getUnitsPagesTheFarmersIrrigationUnits() throws Exception {
        // With one unit per page, farmer 1's units span two pages, and page 2 is the unit at
        // intake Q-002.
        JSONObject page = ok(get("irrigation/getUnits?clientId=1&pageCurr=2&pageSize=1")).getJSONObject("content");
        assertEquals(2, page.getIntValue("pageTotal"));
        assertEquals("Q-002", page.getJSONArray("obj").getJSONObject(0).getString("intakeNum"));
    }
}
