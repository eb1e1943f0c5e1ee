/*
 * Holds an SMS code sent to a phone, with its expiry value and a count of failed attempts.
 */
package com.dy.pipIrrGlobal.pojoSe;

import lombok.Data;

/**
 * 短信验证码
 */
@Data
public class SeCodeVerify {
    private String phoneNumber;
    private String securityCode;
    private Long expires;
    private Integer failures; // 验证码错误次数
}
