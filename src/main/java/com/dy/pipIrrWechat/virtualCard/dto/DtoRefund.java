/*
 * Holds a virtual card refund request with the card ID and an integer amount; @NotNull rejects a
 * missing amount, and @Positive rejects zero or negative amounts.
 */
package com.dy.pipIrrWechat.virtualCard.dto;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;
import lombok.Data;

import java.io.Serial;

/**
 * 虚拟卡退款
 * @ClassName DtoRefund
 */
@Data
public class DtoRefund {
    @Serial
    public static final long serialVersionUID =  202407111540001L;


    /**
     * 虚拟卡编号
     */
    @NotNull(message = "虚拟卡编号不能为空")
    private Long virtualId;
    /**
     * 退款金额
     */
    @NotNull(message = "退款金额不能为空")
    @Positive(message = "充值金额必须为大于0的整数")
    private Integer refundAmount;


}
