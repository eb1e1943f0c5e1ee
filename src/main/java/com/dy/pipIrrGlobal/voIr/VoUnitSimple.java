/*
 * Describes an irrigation unit with its intake id, intake number and area.
 */
package com.dy.pipIrrGlobal.voIr;

import lombok.Data;

/**
 * 农户所在的灌溉单元
 */
@Data
public class VoUnitSimple {
    private Long unitId;
    private String unitName;
    private Long intakeId;
    private String intakeNum;
    private Double area;
}
