/*
 * Records one operation on an irrigation plan: the plan, the operator, an operation type code and
 * its time.
 */
package com.dy.pipIrrGlobal.pojoIr;

import java.util.Date;

import lombok.Data;

/**
 * 灌溉计划操作记录
 */
@Data
public class IrPlanOperate {
    private Long id;
    private Long planId;
    private Long operator;
    private Byte operateType;
    private Date operateTime;
}
