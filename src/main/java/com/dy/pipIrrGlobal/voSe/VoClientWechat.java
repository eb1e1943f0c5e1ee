/*
 * Presents a farmer to the mini program, with clientId typed as a String rather than a Long.
 */
package com.dy.pipIrrGlobal.voSe;

import lombok.Data;

/**
 * 小程序端农户
 */
@Data
public class VoClientWechat {
    private String clientId;
    private String clientName;
    private String clientNum;
    private String phone;
    private String idCard;
    private String address;
}
