/*
 * Request body for an automatic close: intake and operator from DtoBase, the virtual card, a
 * planned open time in "yyyy-MM-dd HH:mm:ss" form, and minutes and water amount.
 */
package com.dy.pipIrrWechat.command.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

@Data
public class AutomaticClose extends DtoBase {
    @java.io.Serial
    public static final long serialVersionUID = 202407231056001L;

    private Long vcId;          // 关联的虚拟卡ID
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date plannedOpenTime; // 计划开阀时间
    private Integer minutes;    // 分钟数
    private Integer waterAmount;// 水量

}
