package com.dy.pipIrrWechat.virtualCard.qo;

import com.dy.common.webUtil.QueryConditionVo;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 虚拟卡充值查询类
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class QoVcRecharge extends QueryConditionVo {

  /** 虚拟卡ID */
  private Long vcId;
}
