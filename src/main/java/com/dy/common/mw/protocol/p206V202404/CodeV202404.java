/*
 * Maps protocol 206 V202404 function codes 15, A2 and A3 to display names; any other code gives an
 * empty string.
 */
package com.dy.common.mw.protocol.p206V202404;

/**
 * 206协议V202404版功能码
 */
public class CodeV202404 {
    public static final String cd_15 = "15";
    public static final String cd_A2 = "A2";
    public static final String cd_A3 = "A3";

    public static String getCodeName(String code) {
        return switch (code) {
            case cd_15 -> "远程充值";
            case cd_A2 -> "远程开阀";
            case cd_A3 -> "远程关阀";
            default -> "";
        };
    }
}
