/*
 * Presents a reply to an issue report, with its own replyId and the reportId it answers.
 */
package com.dy.pipIrrGlobal.voSe;

import java.util.Date;

import lombok.Data;

/**
 * 问题上报的答复
 */
@Data
public class VoIssueReportReply {
    private Long replyId;
    private Long reportId;
    private String replyContent;
    private Date replyTime;
    private Long replierId;
}
