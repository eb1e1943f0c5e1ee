/*
 * Carries a session id, a virtual card id and a recharge amount for an order; validation rejects
 * any of them when null.
 */
package com.dy.pipIrrWechat.wechatpay.dto;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 下单
 */
@Data
public class DtoOrder {
    @NotNull(message = "登录态ID不能为空")
    private Long sessionId;
    @NotNull(message = "虚拟卡ID不能为空")
    private Long vcId;
    @NotNull(message = "充值金额不能为空")
    private Double rechargeAmount;
}
