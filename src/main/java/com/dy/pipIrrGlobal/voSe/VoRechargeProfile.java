/*
 * Holds one preset recharge amount with its id.
 */
package com.dy.pipIrrGlobal.voSe;

import lombok.Data;

/**
 * 常用充值金额
 */
@Data
public class VoRechargeProfile {
    private Long id;
    private Double amount;
}
