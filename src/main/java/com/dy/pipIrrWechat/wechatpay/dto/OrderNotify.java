package com.dy.pipIrrWechat.wechatpay.dto;

import lombok.Data;

/**
 * 微信支付通知
 */
@Data
public class OrderNotify {
    private String id;
    private String create_time;
    private String event_type;
    private String resource_type;
    private NotifyResource resource;
    private String summary;
}
