/*
 * Holds the encrypted part of a notification: ciphertext, associated data and nonce, the inputs
 * AesUtil takes.
 */
package com.dy.pipIrrWechat.wechatpay.dto;

import lombok.Data;

/**
 * 微信支付通知的加密资源
 */
@Data
public class NotifyResource {
    private String ciphertext;
    private String associated_data;
    private String nonce;
}
