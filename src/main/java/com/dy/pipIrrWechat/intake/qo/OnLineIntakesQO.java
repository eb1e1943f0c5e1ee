/*
 * Query conditions with an intake-number filter, inheriting shared paging fields.
 */
package com.dy.pipIrrWechat.intake.qo;

import com.dy.common.webUtil.QueryConditionVo;
import lombok.Data;

@Data
public class OnLineIntakesQO extends QueryConditionVo {

    private String intakeNum;
}
