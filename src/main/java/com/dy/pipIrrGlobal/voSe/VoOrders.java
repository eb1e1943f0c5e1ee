/*
 * Lists a recharge order's number, amount, recharge time and state code.
 */
package com.dy.pipIrrGlobal.voSe;

import java.util.Date;

import lombok.Data;

/**
 * 虚拟卡的充值订单
 */
@Data
public class VoOrders {
    private String orderNumber;
    private Double rechargeAmount;
    private Date rechargeTime;
    private Byte orderState;
}
