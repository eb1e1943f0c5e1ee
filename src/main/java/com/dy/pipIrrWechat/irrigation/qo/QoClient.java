/*
 * Filters by farmer id on top of QueryConditionVo; equals and hashCode ignore the inherited
 * fields.
 */
package com.dy.pipIrrWechat.irrigation.qo;

import com.dy.common.webUtil.QueryConditionVo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 农户的轮灌组、灌溉单元查询条件
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class QoClient extends QueryConditionVo {
    private Long clientId;
}
