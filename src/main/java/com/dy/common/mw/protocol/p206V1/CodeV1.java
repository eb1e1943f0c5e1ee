/*
 * Maps protocol 206 V1 function codes to Chinese display names with a switch. An unknown code
 * gives an empty string, and a null code throws NullPointerException because a String switch
 * dereferences its argument.
 */
package com.dy.common.mw.protocol.p206V1;

/**
 * 206协议V1版功能码
 */
public class CodeV1 {
    public static final String cd_97 = "97";
    public static final String cd_98 = "98";
    public static final String cd_99 = "99";
    public static final String cd_A0 = "A0";
    public static final String cd_A1 = "A1";
    public static final String cd_A2 = "A2";

    public static String getCodeName(String code) {
        return switch (code) {
            case cd_97 -> "远程开阀";
            case cd_98 -> "远程关阀";
            case cd_99 -> "远程定时关阀";
            case cd_A0 -> "远程定量关阀";
            case cd_A1 -> "远程定时开阀定时关阀";
            case cd_A2 -> "远程定时开阀定量关阀";
            default -> "";
        };
    }
}
