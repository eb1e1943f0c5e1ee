/*
 * Holds one valve-opening entry that ties an intake and a schedule to a start time and a duration.
 */
package com.dy.pipIrrGlobal.pojoIr;

import java.util.Date;

import lombok.Data;

/**
 * 开阀计划
 */
@Data
public class IrOpeningSchedule {
    private Long id;
    private Long scheduleId;
    private Long intakeId;
    private Date startTime;
    private Integer duration;
}
