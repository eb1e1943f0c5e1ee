/*
 * Data object for one rotation group's time slot in a plan; the intake ids are kept as a single
 * string.
 */
package com.dy.pipIrrGlobal.pojoIr;

import java.util.Date;

import lombok.Data;

/**
 * 灌溉计划的组时（轮灌组的灌溉时程）
 */
@Data
public class IrIrrigateSchedule {
    private Long id;
    private Long planId;
    private Long groupId;
    private Integer duration;
    private Date startTime;
    private Date stopTime;
    private Byte currentState;
    private String intakeIds;
}
