/*
 * Creates, publishes and lists irrigation plans through the plan endpoints, then reads the stored
 * rows with jdbc to check them. The createPlan helper fills in the project, name and operator
 * before posting, then finds the new plan's id by its name. Publishing turns each schedule's group
 * into one opening row per intake, and a plan can be published only once.
 */
package com.dy.pipIrrWechat;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class IrrigatePlanCtrlTest extends ApiTest {

    private long createPlan(String name, JSONObject plan) throws Exception {
        plan.put("projectId", 1);
        plan.put("planName", name);
        plan.put("operatorId", 9);
        ok(post("plan/createPlan", plan));
        // JdbcTemplate.queryForObject throws unless exactly one row matches, so every plan a test
        // creates needs a name that is unique in ir_irrigate_plan.
        return jdbc.queryForObject("SELECT id FROM ir_irrigate_plan WHERE plan_name = ?", Long.class, name);
    }

    @Test
    void createPlanStoresSchedulesWithTheirGroupsIntakes() throws Exception {
        long planId = createPlan("定时计划", JSONObject.of("startupMode", 2, "planStartTime", "2026-06-01 08:00:00",
                "planStopTime", "2026-06-01 12:00:00", "schedules", List.of(
                        Map.of("groupId", 1, "startTime", "2026-06-01 08:00:00", "stopTime", "2026-06-01 10:00:00"))));
        Map<String, Object> schedule = jdbc.queryForMap("SELECT * FROM ir_irrigate_schedule WHERE plan_id = ?", planId);
        // Group 1 holds intakes 1 and 2, which are stored as the comma-joined text 1,2. Creating
        // the plan also leaves one ir_plan_operate row of type 1.
        assertEquals("1,2", schedule.get("intake_ids"));
        assertEquals("2026-06-01 08:00:00", jdbc.queryForObject("SELECT CAST(plan_start_time AS CHAR) FROM ir_irrigate_plan WHERE id = ?", String.class, planId));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM ir_plan_operate WHERE plan_id = ? AND operate_type = 1", Integer.class, planId));
        // A plan without a name is refused. A named plan with no schedules is refused with the
        // message this test expects.
        fails(post("plan/createPlan", JSONObject.of("startupMode", 1, "operatorId", 9, "schedules", List.of(Map.of("groupId", 1)))), "计划名称不能为空");
        fails(post("plan/createPlan", JSONObject.of("planName", "x", "startupMode", 1, "operatorId", 9)), "巡检轨迹不能为空");
    }

    @Test
    void publishPlanWritesOpeningSchedulesOnce() throws Exception {
        // Durations of 30 minutes for group 1 and 60 minutes for group 2 become three opening
        // rows. Intakes 1 and 2 of group 1 get 30 each, and intake 3 of group 2 gets 60.
        long planId = createPlan("时长计划", JSONObject.of("startupMode", 1, "duration", 90,
                "schedules", List.of(Map.of("groupId", 1, "duration", 30), Map.of("groupId", 2, "duration", 60))));
        ok(post("plan/publishPlan", JSONObject.of("planId", planId, "operatorId", 9)));
        List<Map<String, Object>> opening = jdbc.queryForList("SELECT o.intake_id, o.duration, o.start_time FROM ir_opening_schedule o "
                + "INNER JOIN ir_irrigate_schedule s ON s.id = o.schedule_id WHERE s.plan_id = ? ORDER BY o.id", planId);
        assertEquals(List.of(1L, 2L, 3L), opening.stream().map(o -> o.get("intake_id")).toList());
        assertEquals(List.of(30, 30, 60), opening.stream().map(o -> o.get("duration")).toList());
        // The third row starts 30 minutes after the first, so group 2 follows group 1 once group
        // 1's 30 minutes are over.
        assertEquals(Duration.ofMinutes(30), Duration.between(((Timestamp) opening.get(0).get("start_time")).toInstant(), ((Timestamp) opening.get(2).get("start_time")).toInstant()));
        fails(post("plan/publishPlan", JSONObject.of("planId", planId, "operatorId", 9)), "该灌溉计划已发布");
    }

    @Test
    void publishPlanWithoutIntakesFailsAndLeavesThePlanUnpublished() throws Exception {
        // Group 3 has no intakes, so publishing fails. Failing the second time with the same
        // message, instead of the already-published one, shows the failed attempt did not mark the
        // plan as published.
        long planId = createPlan("无取水口计划", JSONObject.of("startupMode", 1, "schedules", List.of(Map.of("groupId", 3, "duration", 10))));
        fails(post("plan/publishPlan", JSONObject.of("planId", planId, "operatorId", 9)), "无取水口，生成开阀计划失败");
        fails(post("plan/publishPlan", JSONObject.of("planId", planId, "operatorId", 9)), "无取水口，生成开阀计划失败");
    }

    @Test
    void getIrrigatePlansPagesAndFiltersThePlans() throws Exception {
        createPlan("查询计划甲", JSONObject.of("startupMode", 1, "schedules", List.of(Map.of("groupId", 1, "duration", 10))));
        createPlan("查询计划乙", JSONObject.of("startupMode", 1, "schedules", List.of(Map.of("groupId", 1, "duration", 10))));
        // The name filter is the URL-encoded common prefix of both plan names. With one plan per
        // page, the first page holds the plan created second, 查询计划乙, so the newer plan comes
        // first.
        JSONArray plans = ok(get("plan/getIrrigatePlans?planName=%E6%9F%A5%E8%AF%A2&startupMode=1&pageSize=1")).getJSONObject("content").getJSONArray("obj");
        assertEquals(1, plans.size());
        assertEquals("查询计划乙", plans.getJSONObject(0).getString("planName"));
        assertEquals("示范区", plans.getJSONObject(0).getString("projectName"));
    }
}
