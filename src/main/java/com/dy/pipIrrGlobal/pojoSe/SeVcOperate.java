/*
 * Records one virtual-card operation: the card, the farmer, a type code, the linked recharge, the
 * operator and the time.
 */
package com.dy.pipIrrGlobal.pojoSe;

import java.util.Date;

import lombok.Data;

/**
 * 虚拟卡操作记录
 */
@Data
public class SeVcOperate {
    private Long id;
    private Long vcId;
    private Long clientId;
    private Byte operateType;
    private Long rechargeId;
    private Long operator;
    private Date operateTime;
}
