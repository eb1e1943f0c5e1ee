/*
 * Pairs a controller address with a virtual card number, both as strings.
 */
package com.dy.pipIrrGlobal.voRm;

import lombok.Data;

/**
 * 阀控器与虚拟卡
 */
@Data
public class VoRtuAndVc {
    private String rtuAddr;
    private String vcNum;
}
