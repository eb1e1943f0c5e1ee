/*
 * Fixed set of last-operation kinds. Each pairs a one-byte code from 1 to 8 with a Chinese display
 * label, and both are read back through getCode and getMessage.
 */
package com.dy.pipIrrWechat.command.enums;

public enum LastOperateENUM {
    OPEN_ACCOUNT((byte)1,"开户"),
    RECHARGE((byte)2,"充值"),
    CONSUME((byte)3,"消费"),
    APPLY_REFUND((byte)4,"申请退款"),
    AUDIT_REFUND((byte)5,"退款审核"),
    REFUND((byte)6,"退款"),
    OPEN_VALVE((byte)7,"开阀"),
    CLOSE_VALVE((byte)8,"关阀");


    private final Byte code;
    private final String message;

    public Byte getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    LastOperateENUM(Byte code, String message){
        this.code = code;
        this.message = message;
    }
}
