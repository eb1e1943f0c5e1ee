/*
 * Carries a virtual card recharge request; every field is required, the order number must not be
 * blank, and the amount is a Double with no range constraint.
 */
package com.dy.pipIrrWechat.virtualCard.dto;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.io.Serial;

/**
 * 虚拟卡充值
 * @ClassName DtoVirtualCard
 */
@Data
public class DtoVirtualCard {
    @Serial
    public static final long serialVersionUID =  202407111543001L;
    /**
     * 订单号
     */
    @NotBlank(message = "订单号不能为空")
    private String orderNumber;

    /**
     * 农户id
     */
    @NotNull(message = "农户ID不能为空")
    private Long clientId;
    /**
     * 虚拟卡ID
     */
    @NotNull(message = "虚拟卡ID不能为空")
    private Long virtualId;


    /**
     * 充值金额
     */
    @NotNull(message = "充值金额不能为空")
    private Double rechargeAmount;


}
