/*
 * Calls clientCard/getCardsByClientID for farmer 1 and expects a successful reply whose content
 * holds exactly one card, with address A1B2C3D4.
 */
package com.dy.pipIrrWechat;

import com.alibaba.fastjson2.JSONArray;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ClientCardCtrlTest extends ApiTest {

    @Test
    void getCardsByClientIdListsTheFarmersIcCards() throws Exception {
        JSONArray cards = ok(get("clientCard/getCardsByClientID?clientId=1")).getJSONArray("content");
        assertEquals(1, cards.size());
        assertEquals("A1B2C3D4", cards.getJSONObject(0).getString("cardAddr"));
    }
}
