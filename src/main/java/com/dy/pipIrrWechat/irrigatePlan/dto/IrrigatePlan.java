/*
 * Carries an irrigation plan submitted by a client, with Bean Validation constraints that apply
 * when the object is validated: the plan name must not be blank, the startup mode and operator ID
 * must not be null, and the schedule list must not be empty. Lombok @Data generates the accessors.
 */
package com.dy.pipIrrWechat.irrigatePlan.dto;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 灌溉计划数据传输体
 */
@Data
public class IrrigatePlan {
    public static final long serialVersionUID = 202502201511001L;

    ///region【基本属性】。
    // 方案所属项目
    private Long projectId;

    // 方案名称
    @NotBlank(message = "计划名称不能为空")
    private String planName;

    // 启动模式
    @NotNull(message = "计划启动模式不能为空")
    private Byte startupMode;

    // 原计划启动时间。
    private Date planStartTime;

    // 原计划停止时间。
    private Date planStopTime;

    // 控制方案时长
    private Integer duration;

    // 操作人ID
    @NotNull(message = "操作人ID不能为空")
    private Long operatorId;

    // 计划执行列表
    @NotEmpty(message = "巡检轨迹不能为空")
    private List<IrrigateSchedule> schedules;
    ///endregion【基本属性】。


}
