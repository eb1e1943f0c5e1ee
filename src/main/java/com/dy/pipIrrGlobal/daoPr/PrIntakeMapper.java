/*
 * Reads intakes, joined where present with their live controller's RTU address, along with
 * coordinates. It serves full lists, name lookups, a paged search, and the intakes a given
 * operator currently has open.
 */
package com.dy.pipIrrGlobal.daoPr;

import com.dy.pipIrrGlobal.voPr.VoAllIntake;
import com.dy.pipIrrGlobal.voPr.VoOnLineIntake;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 取水口
 */
@Mapper
public interface PrIntakeMapper {
    @Select("SELECT id AS intakeId, name AS intakeNum FROM pr_intake WHERE deleted = 0 ORDER BY id")
    List<VoAllIntake> selectAll();

    /**
     * Matches the name exactly among non-deleted intakes; LIMIT 1 returns a single id even if
     * names repeat, and null when none match.
     */
    @Select("SELECT id FROM pr_intake WHERE name = #{intakeName} AND deleted = 0 LIMIT 1")
    Long getIntakeIdByName(@Param("intakeName") String intakeName);

    /**
     * Compares LOWER(name) with intakeNum as passed, so callers must supply a lower-case value to
     * get a match regardless of case.
     */
    @Select("""
            SELECT i.id AS intakeId, i.name AS intakeNum, c.rtu_addr, i.lng, i.lat
            FROM pr_intake i LEFT JOIN pr_controller c ON c.intake_id = i.id AND c.deleted = 0
            WHERE i.deleted = 0 AND LOWER(i.name) = #{intakeNum} LIMIT 1
            """)
    VoOnLineIntake getIntakeByName(Map<String, Object> params);

    /**
     * Same filter as getOnLineIntakes so the total lines up with the pages; intakeNum is matched
     * as a substring of the lower-cased name.
     */
    @Select("""
            <script>
            SELECT COUNT(*) FROM pr_intake i
            <where>
            i.deleted = 0
            <if test="intakeNum != null">AND LOWER(i.name) LIKE CONCAT('%', #{intakeNum}, '%')</if>
            </where>
            </script>
            """)
    Long getOnLineIntakesCount(Map<String, Object> params);

    /**
     * The LEFT JOIN keeps intakes without a live controller, with rtu_addr null.
     */
    @Select("""
            <script>
            SELECT i.id AS intakeId, i.name AS intakeNum, c.rtu_addr, i.lng, i.lat
            FROM pr_intake i LEFT JOIN pr_controller c ON c.intake_id = i.id AND c.deleted = 0
            <where>
            i.deleted = 0
            <if test="intakeNum != null">AND LOWER(i.name) LIKE CONCAT('%', #{intakeNum}, '%')</if>
            </where>
            ORDER BY i.id LIMIT #{start}, #{count}
            </script>
            """)
    List<VoOnLineIntake> getOnLineIntakes(Map<String, Object> params);

    /**
     * onLineMap is a JSON array of objects with rtuAddr and isOnLine, expanded by JSON_TABLE;
     * isOnLine comes out true only when the entry's value is the string 'true', and false when no
     * entry matches. Rows are open records (cl_dt null) whose latest successful open command
     * (com_type 1, result 1) for that RTU and card came from operatorId. h.param is the JSON that
     * ComSupport stores from Param.param, which is where icCardNo is read from.
     */
    @Select("""
            SELECT i.id AS intakeId, i.name AS intakeNum, l.rtu_addr, i.lng, i.lat, IFNULL(o.on_line = 'true', FALSE) AS isOnLine
            FROM rm_open_close_valve_last l INNER JOIN pr_intake i ON i.id = l.intake_id
            LEFT JOIN JSON_TABLE(#{onLineMap}, '$[*]' COLUMNS (rtu_addr VARCHAR(20) PATH '$.rtuAddr', on_line VARCHAR(5) PATH '$.isOnLine')) o ON o.rtu_addr = l.rtu_addr
            WHERE l.cl_dt IS NULL AND (SELECT h.operator FROM rm_command_history h WHERE h.rtu_addr = l.rtu_addr
                AND JSON_VALUE(h.param, '$.icCardNo') = l.op_ic_card_no AND h.com_type = 1 AND h.result = 1 ORDER BY h.com_id DESC LIMIT 1) = #{operatorId}
            ORDER BY i.id
            """)
    List<VoOnLineIntake> getUsedIntakes(@Param("onLineMap") String onLineMap, @Param("operatorId") Long operatorId);

}
