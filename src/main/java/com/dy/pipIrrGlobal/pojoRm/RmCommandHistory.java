/*
 * Records one downstream command sent to a valve controller, from its code, target intake,
 * protocol and parameters to the send time, operator and returned result.
 */
package com.dy.pipIrrGlobal.pojoRm;

import java.util.Date;

import lombok.Data;

/**
 * 下行命令记录
 */
@Data
public class RmCommandHistory {
    private Long comId;
    private String commandCode;
    private String commandName;
    private Byte comType;
    private Long intakeId;
    private String rtuAddr;
    private String protocol;
    private String param;
    private Date sendTime;
    private Long operator;
    private Byte result;
    private Date resultTime;
    private String resultData;
}
