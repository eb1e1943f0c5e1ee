/*
 * Input to ComSupport.dealWithCommandResult: fields for the history row, for the middleware
 * Command, and for the optional virtual-card update keyed by vcId.
 */
package com.dy.pipIrrGlobal.command.dto;

import lombok.Data;

/**
 * 下行命令的参数（comType与vcId仅开关阀命令设置：1开阀，2关阀）
 */
@Data
public class Param {
    private Long comId;
    private Byte comType;
    private String commandCode;
    private String commandName;
    private Long intakeId;
    private String rtuAddr;
    private String protocol;
    private Long vcId;
    private Object param;
    private String rtuResultSendWebUrl;
    private Long operator;
}
