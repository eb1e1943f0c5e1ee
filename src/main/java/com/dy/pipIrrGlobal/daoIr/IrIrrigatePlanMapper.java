/*
 * Stores and queries irrigation plans. insert writes the generated key back into po.id, the count
 * and page queries share the same filters so totals match pages, and publishing moves a plan from
 * state 1 to 2 only.
 */
package com.dy.pipIrrGlobal.daoIr;

import com.dy.pipIrrGlobal.pojoIr.IrIrrigatePlan;
import com.dy.pipIrrGlobal.voIr.VoIrrigatePlan;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 灌溉计划
 */
@Mapper
public interface IrIrrigatePlanMapper {
    /**
     * Returns the affected row count; the new id is read from the object afterwards.
     */
    @Insert("INSERT INTO ir_irrigate_plan (project_id, plan_name, startup_mode, duration, plan_start_time, plan_stop_time, plan_state, executing_state, deleted) VALUES (#{projectId}, #{planName}, #{startupMode}, #{duration}, #{planStartTime}, #{planStopTime}, #{planState}, #{executingState}, #{deleted})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    Integer insert(IrIrrigatePlan po);

    /**
     * Gives null when no plan has that id.
     */
    @Select("SELECT startup_mode FROM ir_irrigate_plan WHERE id = #{planId}")
    Byte getStartupMode(Long planId);

    /**
     * Empty strings count as absent for the name filters, while numeric filters apply whenever
     * non-null; the LEFT JOIN keeps plans with no project row, though a projectName filter then
     * drops them because a null name never matches LIKE.
     */
    @Select("""
            <script>
            SELECT COUNT(*) FROM ir_irrigate_plan p LEFT JOIN ir_project pj ON pj.id = p.project_id
            <where>
            p.deleted = 0
            <if test="projectName != null and projectName != ''">AND pj.project_name LIKE CONCAT('%', #{projectName}, '%')</if>
            <if test="planName != null and planName != ''">AND p.plan_name LIKE CONCAT('%', #{planName}, '%')</if>
            <if test="startupMode != null">AND p.startup_mode = #{startupMode}</if>
            <if test="planState != null">AND p.plan_state = #{planState}</if>
            <if test="executingState != null">AND p.executing_state = #{executingState}</if>
            </where>
            </script>
            """)
    Long getIrrigatePlanCount(Map<String, Object> params);

    /**
     * Must keep the same conditions as getIrrigatePlanCount; newest first, with start and count
     * from the caller's paging.
     */
    @Select("""
            <script>
            SELECT p.id AS planId, pj.project_name, p.plan_name, p.startup_mode, p.duration, p.plan_start_time, p.plan_stop_time, p.plan_state, p.executing_state
            FROM ir_irrigate_plan p LEFT JOIN ir_project pj ON pj.id = p.project_id
            <where>
            p.deleted = 0
            <if test="projectName != null and projectName != ''">AND pj.project_name LIKE CONCAT('%', #{projectName}, '%')</if>
            <if test="planName != null and planName != ''">AND p.plan_name LIKE CONCAT('%', #{planName}, '%')</if>
            <if test="startupMode != null">AND p.startup_mode = #{startupMode}</if>
            <if test="planState != null">AND p.plan_state = #{planState}</if>
            <if test="executingState != null">AND p.executing_state = #{executingState}</if>
            </where>
            ORDER BY p.id DESC LIMIT #{start}, #{count}
            </script>
            """)
    List<VoIrrigatePlan> getIrrigatePlans(Map<String, Object> params);

    /**
     * Gives 1 if the plan exists and is in state 2, otherwise 0.
     */
    @Select("SELECT COUNT(*) FROM ir_irrigate_plan WHERE id = #{planId} AND plan_state = 2")
    Integer getPublishedCount(Long planId);

    /**
     * The plan_state = 1 guard makes this a conditional transition: it returns 1 only for a plan
     * in state 1, and 0 for a plan already in state 2 or a missing one, so callers can tell from
     * the count.
     */
    @Update("UPDATE ir_irrigate_plan SET plan_state = 2 WHERE id = #{planId} AND plan_state = 1")
    Integer publishIrrigatePlan(Long planId);

}
