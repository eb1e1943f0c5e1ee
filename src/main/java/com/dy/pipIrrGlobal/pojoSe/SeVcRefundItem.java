/*
 * Holds one line of a refund, tied to the refund by refundId and to a recharge order by
 * orderNumber.
 */
package com.dy.pipIrrGlobal.pojoSe;

import java.util.Date;

import lombok.Data;

/**
 * 退款单的退款项（按充值订单）
 */
@Data
public class SeVcRefundItem {
    private Long refundId;
    private String orderNumber;
    private String refundNumber;
    private Double refundAmount;
    private Date refundTime;
    private Byte refundStatus;
}
