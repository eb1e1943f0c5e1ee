/*
 * Carries the farmer id for opening a virtual card; validation rejects null.
 */
package com.dy.pipIrrWechat.virtualCard.dto;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 虚拟卡开户
 */
@Data
public class DtoRegist {
    @NotNull(message = "农户ID不能为空")
    private Long clientId;
}
