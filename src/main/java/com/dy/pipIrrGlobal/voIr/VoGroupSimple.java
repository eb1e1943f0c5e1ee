/*
 * Describes a rotation group with its code, intake count and remarks.
 */
package com.dy.pipIrrGlobal.voIr;

import lombok.Data;

/**
 * 农户所在的轮灌组
 */
@Data
public class VoGroupSimple {
    private Long groupId;
    private String groupCode;
    private Integer intakeCount;
    private String remarks;
}
