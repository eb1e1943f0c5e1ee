/*
 * Stores clients' issue reports and serves paged lists of them. insert writes the generated id
 * back into the object, and the selective update then changes only the fields supplied. getReport
 * scopes a lookup to the report's owner, while deleteIssueReport removes by id alone. The count
 * and page queries share one filter on client and report time, read from a parameter map.
 */
package com.dy.pipIrrGlobal.daoSe;

import com.dy.pipIrrGlobal.pojoSe.SeIssueReport;
import com.dy.pipIrrGlobal.voSe.VoIssueReport_temp;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 农户问题上报
 */
@Mapper
public interface SeIssueReportMapper {
    /**
     * The generated key is copied into po.id.
     */
    @Insert("INSERT INTO se_issue_report (client_id, content, images, audios, videos, report_time, state) VALUES (#{clientId}, #{content}, #{images}, #{audios}, #{videos}, #{reportTime}, #{state})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    Integer insert(SeIssueReport po);

    /**
     * Writes only non-null properties, with id picking the row. At least one other property must
     * be set.
     */
    @Update("""
            <script>
            UPDATE se_issue_report
            <set>
            <if test="clientId != null">client_id = #{clientId},</if>
            <if test="content != null">content = #{content},</if>
            <if test="images != null">images = #{images},</if>
            <if test="audios != null">audios = #{audios},</if>
            <if test="videos != null">videos = #{videos},</if>
            <if test="reportTime != null">report_time = #{reportTime},</if>
            <if test="state != null">state = #{state},</if>
            </set>
            WHERE id = #{id}
            </script>
            """)
    Integer updateByPrimaryKeySelective(SeIssueReport po);

    /**
     * Returns null when the report exists but belongs to a different client.
     */
    @Select("SELECT * FROM se_issue_report WHERE id = #{issueReportId} AND client_id = #{clientId}")
    SeIssueReport getReport(@Param("issueReportId") Long issueReportId, @Param("clientId") Long clientId);

    /**
     * Has no owner check; getReport can confirm ownership before this is called.
     */
    @Delete("DELETE FROM se_issue_report WHERE id = #{issueReportId}")
    Integer deleteIssueReport(Long issueReportId);

    /**
     * Keys that are absent from the map drop their condition, and the time bounds on report_time
     * are inclusive.
     */
    @Select("""
            <script>
            SELECT COUNT(*) FROM se_issue_report r
            <where>
            <if test="clientId != null">AND r.client_id = #{clientId}</if>
            <if test="timeStart != null">AND r.report_time &gt;= #{timeStart}</if>
            <if test="timeStop != null">AND r.report_time &lt;= #{timeStop}</if>
            </where>
            </script>
            """)
    Long getIssueReportsCount(Map<String, Object> params);

    /**
     * Newest first, with start as the row offset and count as the page size. clientName is null
     * when no client row matches.
     */
    @Select("""
            <script>
            SELECT r.id AS reportId, r.client_id, c.name AS clientName, r.content, r.images, r.audios, r.videos, r.report_time, r.state
            FROM se_issue_report r LEFT JOIN se_client c ON c.id = r.client_id
            <where>
            <if test="clientId != null">AND r.client_id = #{clientId}</if>
            <if test="timeStart != null">AND r.report_time &gt;= #{timeStart}</if>
            <if test="timeStop != null">AND r.report_time &lt;= #{timeStop}</if>
            </where>
            ORDER BY r.id DESC LIMIT #{start}, #{count}
            </script>
            """)
    List<VoIssueReport_temp> getIssueReports(Map<String, Object> params);

}
