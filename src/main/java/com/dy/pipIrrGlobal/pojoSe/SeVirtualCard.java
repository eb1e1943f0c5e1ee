/*
 * Holds a virtual card with its number, owner, money, state and last-operation codes, an in-use
 * flag stored as a Byte, and timestamps.
 */
package com.dy.pipIrrGlobal.pojoSe;

import java.util.Date;

import lombok.Data;

/**
 * 虚拟卡
 */
@Data
public class SeVirtualCard {
    private Long id;
    private Long vcNum;
    private Long clientId;
    private Double money;
    private Byte state;
    private Byte lastOperate;
    private Date lastOperateTime;
    private Byte inUse;
    private Date createTime;
}
