/*
 * Enumerates last-operation kinds, each pairing a byte code from 1 to 7, in declaration order,
 * with a Chinese label; Lombok generates getters for both.
 */
package com.dy.pipIrrWechat.virtualCard.enums;

import lombok.Getter;

/**
 * @ClassName LastOperateENUM 最后操作
 */
@Getter
public enum LastOperateENUM {
    OPEN_ACCOUNT((byte) 1, "开户"),
    RECHARGE((byte) 2, "充值"),
    CONSUME((byte) 3, "消费"),
    CLOSING_ACCOUNT((byte) 4, "销户"),
    APPLY_REFUND((byte) 5, "申请退款"),
    AUDIT_REFUND((byte) 6, "退款审核"),
    REFUND((byte) 7, "退款");

    LastOperateENUM(Byte code, String message) {
        this.code = code;
        this.message = message;
    }

    private final Byte code;
    private final String message;
}
