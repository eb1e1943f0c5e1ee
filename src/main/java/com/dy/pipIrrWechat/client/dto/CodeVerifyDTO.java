/*
 * Carries a phone number, its SMS code and a temporary login code; validation rejects any of the
 * three when blank.
 */
package com.dy.pipIrrWechat.client.dto;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 短信验证码验证
 */
@Data
public class CodeVerifyDTO {
    @NotBlank(message = "手机号不能为空")
    private String phoneNumber;
    @NotBlank(message = "验证码不能为空")
    private String securityCode;
    @NotBlank(message = "临时登录凭证不能为空")
    private String code;
}
