/*
 * Defines the two refund states, not refunded and refunded, each pairing a stored byte code (1 or
 * 2) with a Chinese display label.
 */
package com.dy.pipIrrWechat.wechatpay.enums;

public enum  RefundStatusENUM {
    NO_REFUND((byte)1,"未退款"),
    REFUNDED((byte)2,"已退款");
    private final  Byte code;
    private final  String message;

    public Byte getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    RefundStatusENUM(final Byte code,final  String message) {
        this.code = code;
        this.message = message;
    }
}
