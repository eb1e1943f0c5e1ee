/*
 * Holds a virtual-card refund with its money and refund amount, the balance after refund,
 * application time and status code.
 */
package com.dy.pipIrrGlobal.pojoSe;

import java.util.Date;

import lombok.Data;

/**
 * 虚拟卡退款单
 */
@Data
public class SeVcRefund {
    private Long id;
    private Long vcId;
    private Long clientId;
    private Double money;
    private Double refundAmount;
    private Double afterRefund;
    private Date applicationTime;
    private Byte refundStatus;
}
