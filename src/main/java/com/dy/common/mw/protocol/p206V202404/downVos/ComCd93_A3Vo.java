/*
 * Valve-close parameters for V202404 code A3: controller type, project, card and order number.
 */
package com.dy.common.mw.protocol.p206V202404.downVos;

import lombok.Data;

/**
 * 下行命令参数
 */
@Data
public class ComCd93_A3Vo {
    public String controllerType;
    public Integer projectNo;
    public String icCardNo;
    public String orderNo;
}
