/*
 * Pages through valve open and close history for physical water cards or for virtual cards, with a
 * count query and a page query for each that share one filter. Records match on op_ic_card_no
 * against the card numbers of one client, or of all clients when clientId is absent. timeStart and
 * timeStop bound the open time inclusively, and a missing key drops its condition. Callers pass a
 * map with clientId, timeStart and timeStop, plus start and count for the page queries.
 */
package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.voRm.VoOpenClostWechat;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * 开关阀记录
 */
@Mapper
public interface RmOpenCloseValveHistoryMapper {
    /**
     * Counts rows under the physical-card filter; its where clause must stay the same as in
     * getCardOpenClose so the total matches the pages.
     */
    @Select("""
            <script>
            SELECT COUNT(*) FROM rm_open_close_valve_history h
            <where>
            <if test="clientId != null">AND h.op_ic_card_no IN (SELECT card_num FROM se_client_card WHERE client_id = #{clientId})</if>
            <if test="clientId == null">AND h.op_ic_card_no IN (SELECT card_num FROM se_client_card)</if>
            <if test="timeStart != null">AND h.op_dt &gt;= #{timeStart}</if>
            <if test="timeStop != null">AND h.op_dt &lt;= #{timeStop}</if>
            </where>
            </script>
            """)
    Long getCardOpenCloseCount(Map<String, Object> params);

    /**
     * Newest first. start is the zero-based row offset and count is the page size, so page 3 with
     * 10 rows per page uses start 20 and count 10. The left join keeps records that have no
     * matching intake, giving them a null intakeNum.
     */
    @Select("""
            <script>
            SELECT h.id, i.name AS intakeNum, h.rtu_addr, h.op_ic_card_no AS cardNum, h.op_dt AS openTime, h.cl_dt AS closeTime,
            h.cl_this_amount AS waterAmount, h.cl_remain_money AS moneyRemain
            FROM rm_open_close_valve_history h LEFT JOIN pr_intake i ON i.id = h.intake_id
            <where>
            <if test="clientId != null">AND h.op_ic_card_no IN (SELECT card_num FROM se_client_card WHERE client_id = #{clientId})</if>
            <if test="clientId == null">AND h.op_ic_card_no IN (SELECT card_num FROM se_client_card)</if>
            <if test="timeStart != null">AND h.op_dt &gt;= #{timeStart}</if>
            <if test="timeStop != null">AND h.op_dt &lt;= #{timeStop}</if>
            </where>
            ORDER BY h.id DESC LIMIT #{start}, #{count}
            </script>
            """)
    List<VoOpenClostWechat> getCardOpenClose(Map<String, Object> params);

    /**
     * vc_num is cast to text before it is compared with op_ic_card_no. Otherwise this is the same
     * count as getCardOpenCloseCount, applied to virtual cards.
     */
    @Select("""
            <script>
            SELECT COUNT(*) FROM rm_open_close_valve_history h
            <where>
            <if test="clientId != null">AND h.op_ic_card_no IN (SELECT CAST(vc_num AS CHAR) FROM se_virtual_card WHERE client_id = #{clientId})</if>
            <if test="clientId == null">AND h.op_ic_card_no IN (SELECT CAST(vc_num AS CHAR) FROM se_virtual_card)</if>
            <if test="timeStart != null">AND h.op_dt &gt;= #{timeStart}</if>
            <if test="timeStop != null">AND h.op_dt &lt;= #{timeStop}</if>
            </where>
            </script>
            """)
    Long getVcCardOpenCloseCount(Map<String, Object> params);

    /**
     * Uses the same paging as getCardOpenClose, but for virtual cards; its filter must stay the
     * same as in getVcCardOpenCloseCount.
     */
    @Select("""
            <script>
            SELECT h.id, i.name AS intakeNum, h.rtu_addr, h.op_ic_card_no AS cardNum, h.op_dt AS openTime, h.cl_dt AS closeTime,
            h.cl_this_amount AS waterAmount, h.cl_remain_money AS moneyRemain
            FROM rm_open_close_valve_history h LEFT JOIN pr_intake i ON i.id = h.intake_id
            <where>
            <if test="clientId != null">AND h.op_ic_card_no IN (SELECT CAST(vc_num AS CHAR) FROM se_virtual_card WHERE client_id = #{clientId})</if>
            <if test="clientId == null">AND h.op_ic_card_no IN (SELECT CAST(vc_num AS CHAR) FROM se_virtual_card)</if>
            <if test="timeStart != null">AND h.op_dt &gt;= #{timeStart}</if>
            <if test="timeStop != null">AND h.op_dt &lt;= #{timeStop}</if>
            </where>
            ORDER BY h.id DESC LIMIT #{start}, #{count}
            </script>
            """)
    List<VoOpenClostWechat> getVcCardOpenClose(Map<String, Object> params);

}
