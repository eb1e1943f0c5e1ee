/*
 * Request object posted to the communication middleware; @Data adds accessors, though ComSupport
 * fills the public fields directly.
 */
package com.dy.common.mw.protocol;

import lombok.Data;

/**
 * 发给通信中间件的命令
 */
@Data
public class Command {
    public String id;                  // 命令id
    public String protocol;            // 协议名称
    public String rtuAddr;             // RTU地址
    public String type;                // 命令类型：outerCommand发往RTU，innerCommand中间件内部命令
    public String code;                // 功能码
    public String rtuResultSendWebUrl; // RTU返回结果的回调地址
    public Object param;               // 命令参数
}
