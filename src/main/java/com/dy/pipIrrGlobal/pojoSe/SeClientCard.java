/*
 * Pairs a water card's address with its card number.
 */
package com.dy.pipIrrGlobal.pojoSe;

import lombok.Data;

/**
 * 农户水卡
 */
@Data
public class SeClientCard {
    private String cardaddr;
    private String cardnum;
}
