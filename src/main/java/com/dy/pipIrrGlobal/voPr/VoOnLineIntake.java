/*
 * Describes an intake with its controller address, an online flag and coordinates as lng and lat.
 */
package com.dy.pipIrrGlobal.voPr;

import lombok.Data;

/**
 * 取水口及其阀控器在线状态
 */
@Data
public class VoOnLineIntake {
    private Long intakeId;
    private String intakeNum;
    private String rtuAddr;
    private Boolean isOnLine;
    private Double lng;
    private Double lat;
}
