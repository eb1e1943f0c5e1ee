/*
 * Recharge request; cardId and chargeMoney must be present under validation, while chargeWater may
 * be null.
 */
package com.dy.pipIrrWechat.command.dto;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

@Data
public class Recharge extends DtoBase {
    public static final long serialVersionUID = 202406261045001L;

    @NotNull(message = "水卡ID不能为空")
    private Long cardId;        // 水卡ID
    @NotNull(message = "充值金额不能为空")
    private Double chargeMoney;      // 充值金额
    private Double chargeWater;      // 金额折合水量
}
