/*
 * Binds a WeChat openId and session key to a farmer; its id is the session id that
 * PaymentSv.selectOne looks up.
 */
package com.dy.pipIrrGlobal.pojoSe;

import java.util.Date;

import lombok.Data;

/**
 * 微信用户与农户的绑定（登录态）
 */
@Data
public class SeOpenId {
    private Long id;
    private Long clientId;
    private String openId;
    private String sessionKey;
    private Date createTime;
}
