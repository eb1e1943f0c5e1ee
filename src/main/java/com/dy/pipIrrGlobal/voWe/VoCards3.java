/*
 * Lists one of a farmer's IC cards with its number, address, money and state.
 */
package com.dy.pipIrrGlobal.voWe;

import lombok.Data;

/**
 * 农户的IC水卡
 */
@Data
public class VoCards3 {
    private Long cardId;
    private String cardNum;
    private String cardAddr;
    private Double money;
    private Byte state;
}
