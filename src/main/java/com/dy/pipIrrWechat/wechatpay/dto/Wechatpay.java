/*
 * Carries the pay configuration a client submits; validation rejects every blank field except
 * remarks. Its fields match SeWechatpay's, apart from the id.
 */
package com.dy.pipIrrWechat.wechatpay.dto;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 微信支付信息
 */
@Data
public class Wechatpay {
    @NotBlank(message = "小程序ID不能为空")
    private String appId;
    @NotBlank(message = "小程序密钥不能为空")
    private String appSecret;
    @NotBlank(message = "商户号不能为空")
    private String mchId;
    @NotBlank(message = "商户APIv3密钥不能为空")
    private String mchKey;
    @NotBlank(message = "证书序列号不能为空")
    private String serialNo;
    @NotBlank(message = "支付通知地址不能为空")
    private String notifyUrl;
    private String remarks;
}
