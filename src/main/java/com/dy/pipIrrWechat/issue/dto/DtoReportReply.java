/*
 * Reply to an issue report; Bean Validation requires the report ID, the reply text and the replier
 * ID.
 */
package com.dy.pipIrrWechat.issue.dto;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

@Data
public class DtoReportReply {

    public static final long serialVersionUID = 202410311519001L;

    @NotNull(message = "必须选择一个问题上报")
    private Long reportId;

    /**
     * NotBlank also rejects empty or whitespace-only text, which NotNull on the ID fields would
     * let through.
     */
    @NotBlank(message = "答复内容不能为空")
    private String replyContent;

    @NotNull(message = "答复人不能为空")
    private Long replierId;
}
