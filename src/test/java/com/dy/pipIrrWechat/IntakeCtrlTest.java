package com.dy.pipIrrWechat;

import com.alibaba.fastjson2.JSONArray;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class IntakeCtrlTest extends ApiTest {

    @Test
    void allListsTheIntakesOfTheTaggedDataSource() throws Exception {
        JSONArray intakes = ok(get("intake/all")).getJSONObject("content").getJSONArray("obj");
        assertEquals(5, intakes.size());
        assertEquals("Q-001", intakes.getJSONObject(0).getString("intakeNum"));
    }
}
