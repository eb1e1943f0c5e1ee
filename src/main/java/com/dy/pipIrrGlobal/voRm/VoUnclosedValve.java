/*
 * Describes a valve left open, with its command id, intake, controller, virtual card, order
 * number, open time and online flag.
 */
package com.dy.pipIrrGlobal.voRm;

import java.util.Date;

import lombok.Data;

/**
 * 未关的阀门
 */
@Data
public class VoUnclosedValve {
    private Long comId;
    private String intakeNum;
    private String rtuAddr;
    private String vcNum;
    private String orderNo;
    private Date openTime;
    private Boolean isOnLine;
}
