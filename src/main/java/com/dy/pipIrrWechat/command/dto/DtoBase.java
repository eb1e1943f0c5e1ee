/*
 * Common fields of valve and recharge requests: intake id or name, and an operator id whose
 * @NotNull is checked only when the body is validated.
 */
package com.dy.pipIrrWechat.command.dto;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

@Data
public class DtoBase {
    @java.io.Serial
    public static final long serialVersionUID = 202405221655001L;
    private Long intakeId;              // 引水渠Id
    private String intakeName;          // 引水渠
    @NotNull(message = "操作人不能为空")
    private Long operator;          // 操作人Id
}
