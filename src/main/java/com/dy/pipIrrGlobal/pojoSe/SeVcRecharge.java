/*
 * Holds a virtual-card recharge order with its number, money and amount figures, the balance after
 * recharge, two times and a state code.
 */
package com.dy.pipIrrGlobal.pojoSe;

import java.util.Date;

import lombok.Data;

/**
 * 虚拟卡充值订单
 */
@Data
public class SeVcRecharge {
    private Long id;
    private Long vcId;
    private Long clientId;
    private Double money;
    private String orderNumber;
    private Double rechargeAmount;
    private Double afterRecharge;
    private Date orderTime;
    private Date rechargeTime;
    private Byte orderState;
}
