/*
 * Holds one WeChat Pay configuration row; PaymentSv looks it up by appId and inserts it, returning
 * the generated id.
 */
package com.dy.pipIrrGlobal.pojoSe;

import lombok.Data;

/**
 * 微信支付信息（各项AES加密存储）
 */
@Data
public class SeWechatpay {
    private Long id;
    private String appId;
    private String appSecret;
    private String mchId;
    private String mchKey;
    private String serialNo;
    private String notifyUrl;
    private String remarks;
}
