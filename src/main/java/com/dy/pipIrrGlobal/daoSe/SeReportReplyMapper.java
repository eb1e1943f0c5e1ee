/*
 * Stores replies to issue reports and reads the latest reply for a report.
 */
package com.dy.pipIrrGlobal.daoSe;

import com.dy.pipIrrGlobal.pojoSe.SeReportReply;
import com.dy.pipIrrGlobal.voSe.VoIssueReportReply;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Select;

/**
 * 问题上报的答复
 */
@Mapper
public interface SeReportReplyMapper {
    @Insert("INSERT INTO se_report_reply (report_id, reply_content, reply_time, replier_id) VALUES (#{reportId}, #{replyContent}, #{replyTime}, #{replierId})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    Integer insert(SeReportReply po);

    /**
     * Returns only the newest reply, or null when there is none; id comes back as replyId.
     */
    @Select("SELECT id AS replyId, report_id, reply_content, reply_time, replier_id FROM se_report_reply WHERE report_id = #{reportId} ORDER BY id DESC LIMIT 1")
    VoIssueReportReply getReportReplyByReportId(Long reportId);

}
