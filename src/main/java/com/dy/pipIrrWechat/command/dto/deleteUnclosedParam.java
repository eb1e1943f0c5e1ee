/*
 * Request body holding a valve controller address and a virtual card number; validation rejects
 * either one when blank.
 */
package com.dy.pipIrrWechat.command.dto;

import jakarta.validation.constraints.NotBlank;
import lombok.Data;

@Data
public class deleteUnclosedParam {
    public static final long serialVersionUID = 202410191108001L;

    /**
     * 阀控器地址
     */
    @NotBlank(message = "阀控器地址不能为空")
    private String rtuAddr;

    /**
     * 虚拟卡编号
     */
    @NotBlank(message = "虚拟卡编号不能为空")
    private String vcNum;


}
