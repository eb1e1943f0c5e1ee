/*
 * Carries the temporary login code; validation rejects it when blank.
 */
package com.dy.pipIrrWechat.client.dto;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 临时登录凭证登录
 */
@Data
public class CodeLoginDTO {
    @NotBlank(message = "临时登录凭证不能为空")
    private String code;
}
