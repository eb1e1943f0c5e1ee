/*
 * Presents one recharge record: money, amount, balance after recharge, order and recharge times,
 * and a state code.
 */
package com.dy.pipIrrGlobal.voSe;

import java.util.Date;

import lombok.Data;

/**
 * 虚拟卡充值记录
 */
@Data
public class VoVcRecharge {
    private String orderNumber;
    private Double money;
    private Double rechargeAmount;
    private Double afterRecharge;
    private Date orderTime;
    private Date rechargeTime;
    private Byte orderState;
}
