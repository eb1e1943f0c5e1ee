/*
 * Holds one reply to an issue report, with its text, time and replier.
 */
package com.dy.pipIrrGlobal.pojoSe;

import java.util.Date;

import lombok.Data;

/**
 * 问题上报的答复
 */
@Data
public class SeReportReply {
    private Long id;
    private Long reportId;
    private String replyContent;
    private Date replyTime;
    private Long replierId;
}
