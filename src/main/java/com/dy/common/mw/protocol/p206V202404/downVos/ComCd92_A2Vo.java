/*
 * Valve-open parameters for V202404 code A2: controller type, project, card, remaining water and
 * money, water and electricity prices, order.
 */
package com.dy.common.mw.protocol.p206V202404.downVos;

import lombok.Data;

/**
 * 下行命令参数
 */
@Data
public class ComCd92_A2Vo {
    public String controllerType;
    public Integer projectNo;
    public String icCardNo;
    public Double waterRemain;
    public Double moneyRemain;
    public Double waterPrice;
    public Double elePrice;
    public String orderNo;
}
