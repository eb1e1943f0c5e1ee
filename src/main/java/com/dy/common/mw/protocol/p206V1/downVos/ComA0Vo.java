/*
 * Fields of Com97Vo plus waterAmount, for V1 code A0, quantity-based valve close.
 */
package com.dy.common.mw.protocol.p206V1.downVos;

import lombok.Data;

/**
 * 下行命令参数
 */
@Data
public class ComA0Vo {
    public String icCardNo;
    public Double moneyRemain;
    public Double waterPrice;
    public Integer waterAmount;
    public String orderNo;
}
