/*
 * Inserts group time slots for a plan and lists those that have intakes, computing each slot's
 * start and duration differently by startup mode.
 */
package com.dy.pipIrrGlobal.daoIr;

import com.dy.pipIrrGlobal.pojoIr.IrIrrigateSchedule;
import com.dy.pipIrrGlobal.voIr.VoIrrigateSchedule;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 灌溉计划的组时
 */
@Mapper
public interface IrIrrigateScheduleMapper {
    @Insert("INSERT INTO ir_irrigate_schedule (plan_id, group_id, duration, start_time, stop_time, current_state, intake_ids) VALUES (#{planId}, #{groupId}, #{duration}, #{startTime}, #{stopTime}, #{currentState}, #{intakeIds})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    Integer insert(IrIrrigateSchedule po);

    /**
     * Mode 1 ignores stored times: each slot starts at now plus the sum of earlier slots'
     * durations, so durations 10, 20, 15 give offsets 0, 10, 30 minutes, and IFNULL turns the
     * first row's empty window into 0. Other modes use the stored start_time and derive the
     * duration in minutes from stop_time.
     */
    @Select("""
            <script>
            <if test="startupMode == 1">
            SELECT id AS scheduleId, intake_ids,
            DATE_ADD(NOW(), INTERVAL IFNULL(SUM(duration) OVER (ORDER BY id ROWS BETWEEN UNBOUNDED PRECEDING AND 1 PRECEDING), 0) MINUTE) AS startTime, duration
            </if>
            <if test="startupMode != 1">
            SELECT id AS scheduleId, intake_ids, start_time, TIMESTAMPDIFF(MINUTE, start_time, stop_time) AS duration
            </if>
            FROM ir_irrigate_schedule WHERE plan_id = #{planId} AND intake_ids IS NOT NULL ORDER BY id
            </script>
            """)
    List<VoIrrigateSchedule> getIrrigateSchedules(@Param("startupMode") Byte startupMode, @Param("planId") Long planId);

}
