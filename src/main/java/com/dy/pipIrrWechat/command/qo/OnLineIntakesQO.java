/*
 * Query object for online intake lookups. It adds a map range string, an intake name filter and an
 * online flag to the inherited query condition fields.
 */
package com.dy.pipIrrWechat.command.qo;

import com.dy.common.webUtil.QueryConditionVo;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import lombok.Data;

@Data
public class OnLineIntakesQO extends QueryConditionVo {
    //坐标范围
    private String onLineMap;

    //取用水口名称
    private String intakeNum;

    //是否在线
    @Max(value = 1, message = "是否在线仅允许为真或假")
    @Min(value = 0, message = "是否在线仅允许为真或假")
    private Boolean isOnLine;
}
