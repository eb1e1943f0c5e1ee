/*
 * Describes a named profile with a type code, a default value and a unit.
 */
package com.dy.pipIrrGlobal.voRm;

import lombok.Data;

/**
 * 灌溉模式（流量阈值）
 */
@Data
public class VoIrrigaterProfile {
    private Long id;
    private Byte type;
    private String profileName;
    private Double defaultValue;
    private String unit;
}
