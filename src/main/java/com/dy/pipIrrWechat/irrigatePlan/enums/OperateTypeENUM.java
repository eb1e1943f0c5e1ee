/*
 * Gives each plan operation a byte code and a display message, with codes 1 to 5 running from
 * create to terminate.
 */
package com.dy.pipIrrWechat.irrigatePlan.enums;

import lombok.Getter;

/**
 * 操作类型描述
 */
public enum OperateTypeENUM {

    CREATE((byte) 1, "创建"),
    PUBLISH((byte) 2, "发布"),
    EXECUTE((byte) 3, "执行"),
    SUSPEND((byte) 4, "暂停"),
    TERMINATE((byte) 5, "终止");

    @Getter
    private final Byte code;

    @Getter
    private final String message;

    OperateTypeENUM(final Byte code, final String message) {
        this.code = code;
        this.message = message;
    }
}
