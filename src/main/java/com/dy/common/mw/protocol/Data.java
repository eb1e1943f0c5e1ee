/*
 * Middleware reply for one command, matched back through commandId.
 */
package com.dy.common.mw.protocol;

/**
 * 通信中间件回送的RTU上行数据
 */
@lombok.Data
public class Data {
    private String commandId;  // 对应的命令id
    private String code;       // 功能码
    private Object subData;    // 上行数据（其中的subData为解析结果）
}
