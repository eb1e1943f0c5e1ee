/*
 * Finds one non-deleted controller by intake ID, RTU address or both, returning rtuAddr, protocol
 * and intakeId as a map.
 */
package com.dy.pipIrrGlobal.daoPr;

import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 阀控器
 */
@Mapper
public interface PrControllerMapper {
    /**
     * Each filter is skipped when its argument is null, so with both null any non-deleted
     * controller may come back; no match gives null.
     */
    @Select("""
            <script>
            SELECT rtu_addr AS rtuAddr, protocol, intake_id AS intakeId FROM pr_controller
            <where>
            deleted = 0
            <if test="intakeId != null">AND intake_id = #{intakeId}</if>
            <if test="rtuAddr != null">AND rtu_addr = #{rtuAddr}</if>
            </where>
            LIMIT 1
            </script>
            """)
    Map<String, Object> getRtu(@Param("intakeId") Long intakeId, @Param("rtuAddr") String rtuAddr);

}
