/*
 * Names a plan and the operator acting on it, and Bean Validation requires both IDs.
 */
package com.dy.pipIrrWechat.irrigatePlan.dto;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

/**
 * 计划操作数据对象
 */
@Data
public class PlanSimple {
    public static final long serialVersionUID = 202502211400001L;


    @NotNull(message = "计划ID不能为空")
    private Long planId;

    @NotNull(message = "操作人ID不能为空")
    private Long operatorId;




}
