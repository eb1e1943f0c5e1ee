/*
 * Valve close request; it does not extend DtoBase and so declares its own operator. Each @NotBlank
 * field rejects null, empty and whitespace-only strings.
 */
package com.dy.pipIrrWechat.command.dto;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

@Data
public class ValveClose {
    @java.io.Serial
    public static final long serialVersionUID = 202405241727001L;

    @NotBlank(message = "阀控器地址不能为空")
    private String rtuAddr;       // 阀控器地址
    @NotBlank(message = "虚拟卡编号不能为空")
    private String vcNum;         // 虚拟卡编号
    @NotBlank(message = "订单号不能为空")
    private String orderNo;       // 订单号
    @NotNull(message = "操作人不能为空")
    private Long operator;          // 操作人
}
