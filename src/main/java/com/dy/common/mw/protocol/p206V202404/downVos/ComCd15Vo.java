/*
 * Parameters for V202404 code 15, remote recharge: controller type, project, card, amounts and
 * flow number.
 */
package com.dy.common.mw.protocol.p206V202404.downVos;

import lombok.Data;

/**
 * 下行命令参数
 */
@Data
public class ComCd15Vo {
    public String controllerType;
    public Integer projectNo;
    public String icCardAddr;
    public String icCardNo;
    public Double chargeMoney;
    public Double chargeWater;
    public String flowNo;
}
