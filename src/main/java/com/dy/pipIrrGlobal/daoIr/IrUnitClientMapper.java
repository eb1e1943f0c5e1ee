/*
 * Counts and pages a client's non-deleted irrigation units with each unit's intake name. Both
 * queries take the same params map: clientId, plus start and count for paging.
 */
package com.dy.pipIrrGlobal.daoIr;

import com.dy.pipIrrGlobal.voIr.VoUnitSimple;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * 农户所在的灌溉单元
 */
@Mapper
public interface IrUnitClientMapper {
    @Select("""
            SELECT COUNT(*) FROM ir_unit_client uc INNER JOIN ir_irrigate_unit u ON u.id = uc.unit_id
            WHERE uc.client_id = #{clientId} AND u.deleted = 0
            """)
    Long getUnitCountByClientId(Map<String, Object> params);

    /**
     * The LEFT JOIN keeps units whose intake row is missing, with intakeNum null.
     */
    @Select("""
            SELECT u.id AS unitId, u.unit_name, u.intake_id, i.name AS intakeNum, u.area
            FROM ir_unit_client uc INNER JOIN ir_irrigate_unit u ON u.id = uc.unit_id LEFT JOIN pr_intake i ON i.id = u.intake_id
            WHERE uc.client_id = #{clientId} AND u.deleted = 0
            ORDER BY u.id LIMIT #{start}, #{count}
            """)
    List<VoUnitSimple> getUnitsByClientId(Map<String, Object> params);

}
