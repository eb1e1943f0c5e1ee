/*
 * Delete-request body; Bean Validation rejects it unless both the issue report ID and the client
 * ID are non-null.
 */
package com.dy.pipIrrWechat.issue.dto;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

@Data
public class DtoDeleteParam {

    public static final long serialVersionUID = 202411011555001L;

    @NotNull(message = "请选择要删除的问题上报")
    private Long issueReportId;

    @NotNull(message = "农户编号不能为空")
    private Long clientId;
}
