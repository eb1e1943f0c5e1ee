/*
 * Parameters for V1 code 98, remote valve close: card and order number.
 */
package com.dy.common.mw.protocol.p206V1.downVos;

import lombok.Data;

/**
 * 下行命令参数
 */
@Data
public class Com98Vo {
    public String icCardNo;
    public String orderNo;
}
