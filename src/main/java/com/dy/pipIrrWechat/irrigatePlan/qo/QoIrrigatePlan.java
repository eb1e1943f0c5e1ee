package com.dy.pipIrrWechat.irrigatePlan.qo;

import com.dy.common.webUtil.QueryConditionVo;
import lombok.Data;

/**
 * 灌溉计划查询条件
 */
@Data
public class QoIrrigatePlan extends QueryConditionVo{
    // 项目名称
    private String projectName;

    // 灌溉方案名称
    private String planName;

    // 启动模式
    private Byte startupMode;

    // 方案状态
    private Byte planState;

    // 执行状态
    private Byte executingState;

}
