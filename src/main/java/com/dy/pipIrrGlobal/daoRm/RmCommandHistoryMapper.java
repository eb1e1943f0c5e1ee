/*
 * Stores downstream commands sent to RTUs, keyed by a caller-supplied com_id, and records their
 * results later. For open-valve commands (com_type = 1) that succeeded (result = 1), the card
 * number and order number sit inside the JSON param column, and the queries pull them out with
 * JSON_VALUE. getUnclosedRtus gives the RTU and card pairs of one operator. getLastComId gives the
 * newest such command for one pair. Those ids, joined with commas, can go to getUnclosedValves,
 * which keeps only valves whose last open record has no close time.
 */
package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.pojoRm.RmCommandHistory;
import com.dy.pipIrrGlobal.voRm.VoRtuAndVc;
import com.dy.pipIrrGlobal.voRm.VoUnclosedValve;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 下行命令记录
 */
@Mapper
public interface RmCommandHistoryMapper {
    /**
     * com_id is not generated, so the caller must set it before the insert; the result columns can
     * be filled in later through updateByPrimaryKeySelective.
     */
    @Insert("INSERT INTO rm_command_history (com_id, command_code, command_name, com_type, intake_id, rtu_addr, protocol, param, send_time, operator, result, result_time, result_data) VALUES (#{comId}, #{commandCode}, #{commandName}, #{comType}, #{intakeId}, #{rtuAddr}, #{protocol}, #{param}, #{sendTime}, #{operator}, #{result}, #{resultTime}, #{resultData})")
    Integer insert(RmCommandHistory po);

    /**
     * Writes only non-null properties, and the set element removes the trailing comma. com_id
     * picks the row and is never changed. At least one other property must be non-null, or the SET
     * clause is empty.
     */
    @Update("""
            <script>
            UPDATE rm_command_history
            <set>
            <if test="commandCode != null">command_code = #{commandCode},</if>
            <if test="commandName != null">command_name = #{commandName},</if>
            <if test="comType != null">com_type = #{comType},</if>
            <if test="intakeId != null">intake_id = #{intakeId},</if>
            <if test="rtuAddr != null">rtu_addr = #{rtuAddr},</if>
            <if test="protocol != null">protocol = #{protocol},</if>
            <if test="param != null">param = #{param},</if>
            <if test="sendTime != null">send_time = #{sendTime},</if>
            <if test="operator != null">operator = #{operator},</if>
            <if test="result != null">result = #{result},</if>
            <if test="resultTime != null">result_time = #{resultTime},</if>
            <if test="resultData != null">result_data = #{resultData},</if>
            </set>
            WHERE com_id = #{comId}
            </script>
            """)
    Integer updateByPrimaryKeySelective(RmCommandHistory po);

    /**
     * Returns distinct RTU address and card number pairs from this operator's successful open
     * commands; it does not check whether the valve was closed afterwards.
     */
    @Select("SELECT DISTINCT rtu_addr, JSON_VALUE(param, '$.icCardNo') AS vcNum FROM rm_command_history WHERE operator = #{operator} AND com_type = 1 AND result = 1")
    List<VoRtuAndVc> getUnclosedRtus(@Param("operator") Long operator);

    /**
     * Returns the newest successful open command for this RTU and card; IFNULL turns no match into
     * 0 instead of null.
     */
    @Select("""
            SELECT IFNULL(MAX(com_id), 0) FROM rm_command_history
            WHERE rtu_addr = #{rtuAddr} AND JSON_VALUE(param, '$.icCardNo') = #{vcNum} AND com_type = 1 AND result = 1
            """)
    Long getLastComId(@Param("rtuAddr") String rtuAddr, @Param("vcNum") String vcNum);

    /**
     * comIds is a comma list that may hold double quotes, which REPLACE strips before FIND_IN_SET:
     * "12","15" becomes 12,15. onLineMap is a JSON array of objects with rtuAddr and isOnLine,
     * which JSON_TABLE turns into rows. isOnLine comes out true only when the text is 'true', and
     * false when the RTU is missing. The inner join keeps only commands whose last valve record
     * for the same RTU and card has no close time.
     */
    @Select("""
            SELECT h.com_id, i.name AS intakeNum, h.rtu_addr, JSON_VALUE(h.param, '$.icCardNo') AS vcNum, JSON_VALUE(h.param, '$.orderNo') AS orderNo,
            l.op_dt AS openTime, IFNULL(o.on_line = 'true', FALSE) AS isOnLine
            FROM rm_command_history h
            INNER JOIN rm_open_close_valve_last l ON l.rtu_addr = h.rtu_addr AND l.op_ic_card_no = JSON_VALUE(h.param, '$.icCardNo') AND l.cl_dt IS NULL
            LEFT JOIN pr_intake i ON i.id = h.intake_id
            LEFT JOIN JSON_TABLE(#{onLineMap}, '$[*]' COLUMNS (rtu_addr VARCHAR(20) PATH '$.rtuAddr', on_line VARCHAR(5) PATH '$.isOnLine')) o ON o.rtu_addr = h.rtu_addr
            WHERE FIND_IN_SET(h.com_id, REPLACE(#{comIds}, '"', ''))
            ORDER BY h.com_id DESC
            """)
    List<VoUnclosedValve> getUnclosedValves(@Param("onLineMap") String onLineMap, @Param("comIds") String comIds);

}
