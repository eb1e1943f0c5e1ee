/*
 * Data object for an irrigation plan row, with Lombok generating accessors, equals, hashCode and
 * toString.
 */
package com.dy.pipIrrGlobal.pojoIr;

import java.util.Date;

import lombok.Data;

/**
 * 灌溉计划
 */
@Data
public class IrIrrigatePlan {
    private Long id;
    private Long projectId;
    private String planName;
    private Byte startupMode;
    private Integer duration;
    private Date planStartTime;
    private Date planStopTime;
    private Byte planState;
    private Byte executingState;
    private Long deleted;
}
