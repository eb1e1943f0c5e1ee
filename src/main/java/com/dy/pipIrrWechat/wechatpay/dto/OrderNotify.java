/*
 * Holds a payment notification's event type and its encrypted resource.
 */
package com.dy.pipIrrWechat.wechatpay.dto;

import lombok.Data;

/**
 * 微信支付通知
 */
@Data
public class OrderNotify {
    private String event_type;
    private NotifyResource resource;
}
