/*
 * Filters open-close records by farmer and by start and stop times given as strings, on top of
 * QueryConditionVo; equals ignores the inherited fields.
 */
package com.dy.pipIrrWechat.intake.qo;

import com.dy.common.webUtil.QueryConditionVo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 开关阀记录查询条件
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class QoOpenClose extends QueryConditionVo {
    private Long clientId;
    private String timeStart;
    private String timeStop;
}
