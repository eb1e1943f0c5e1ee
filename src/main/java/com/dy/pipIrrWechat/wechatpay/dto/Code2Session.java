/*
 * Carries a phone number and a temporary login code, js_code; validation rejects either one when
 * blank.
 */
package com.dy.pipIrrWechat.wechatpay.dto;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 登录凭证校验
 */
@Data
public class Code2Session {
    @NotBlank(message = "手机号不能为空")
    private String phoneNumber;
    @NotBlank(message = "临时登录凭证不能为空")
    private String js_code;
}
