/*
 * Presents an irrigation plan with its project, startup mode, duration, planned start and stop
 * times, and plan and executing state codes.
 */
package com.dy.pipIrrGlobal.voIr;

import java.util.Date;

import lombok.Data;

/**
 * 灌溉计划
 */
@Data
public class VoIrrigatePlan {
    private Long planId;
    private String projectName;
    private String planName;
    private Byte startupMode;
    private Integer duration;
    private Date planStartTime;
    private Date planStopTime;
    private Byte planState;
    private Byte executingState;
}
