package com.dy.pipIrrGlobal.pojoSe;

import lombok.Data;

/**
 * 农户水卡
 */
@Data
public class SeClientCard {
    private Long id;
    private String cardaddr;
    private String cardnum;
    private Long clientid;
    private Double money;
    private Byte state;
}
