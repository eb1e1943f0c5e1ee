/*
 * Page request: 1-based page number and page size.
 */
package com.dy.common.webUtil;

import lombok.Data;

/**
 * 分页查询条件
 */
@Data
public class QueryConditionVo {
    public Integer pageCurr; // 当前页，从1开始
    public Integer pageSize; // 每页记录数
}
