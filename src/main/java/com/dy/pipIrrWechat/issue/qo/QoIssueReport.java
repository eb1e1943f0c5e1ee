/*
 * Filters issue reports by farmer and by string time bounds; callSuper=false leaves the inherited
 * fields out of equals and hashCode.
 */
package com.dy.pipIrrWechat.issue.qo;

import com.dy.common.webUtil.QueryConditionVo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 问题上报查询条件
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class QoIssueReport extends QueryConditionVo {
    private Long clientId;
    private String timeStart;
    private String timeStop;
}
