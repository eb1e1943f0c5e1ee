/*
 * Carries one rotation group's duration together with its start and stop times.
 */
package com.dy.pipIrrWechat.irrigatePlan.dto;

import java.util.Date;

import lombok.Data;

/**
 * 灌溉计划的组时
 */
@Data
public class IrrigateSchedule {
    private Long groupId;
    private Integer duration;
    private Date startTime;
    private Date stopTime;
}
