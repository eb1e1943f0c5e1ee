/*
 * Pairs an intake's id with its number.
 */
package com.dy.pipIrrGlobal.voPr;

import lombok.Data;

/**
 * 取水口
 */
@Data
public class VoAllIntake {
    private Long intakeId;
    private String intakeNum;
}
