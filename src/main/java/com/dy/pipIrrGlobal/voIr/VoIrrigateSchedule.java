/*
 * Carries a schedule's start time and duration, with its intake ids packed into one string.
 */
package com.dy.pipIrrGlobal.voIr;

import java.util.Date;

import lombok.Data;

/**
 * 组时（生成开阀计划用）
 */
@Data
public class VoIrrigateSchedule {
    private Long scheduleId;
    private String intakeIds;
    private Date startTime;
    private Integer duration;
}
