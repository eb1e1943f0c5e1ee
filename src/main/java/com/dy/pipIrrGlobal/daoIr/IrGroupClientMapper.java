/*
 * Counts and pages the non-deleted irrigation groups linked to a client, each with its number of
 * intakes. Both queries take one params map: clientId, plus the start and count that
 * QueryResultVo.calculateAndSet puts there before the list query.
 */
package com.dy.pipIrrGlobal.daoIr;

import com.dy.pipIrrGlobal.voIr.VoGroupSimple;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * 农户所在的轮灌组
 */
@Mapper
public interface IrGroupClientMapper {
    @Select("""
            SELECT COUNT(*) FROM ir_group_client gc INNER JOIN ir_irrigate_group g ON g.id = gc.group_id
            WHERE gc.client_id = #{clientId} AND g.deleted = 0
            """)
    Long getGroupCountByClientId(Map<String, Object> params);

    /**
     * intakeCount is a correlated subquery run once per returned group.
     */
    @Select("""
            SELECT g.id AS groupId, g.group_code, (SELECT COUNT(*) FROM ir_group_intake gi WHERE gi.group_id = g.id) AS intakeCount, g.remarks
            FROM ir_group_client gc INNER JOIN ir_irrigate_group g ON g.id = gc.group_id
            WHERE gc.client_id = #{clientId} AND g.deleted = 0
            ORDER BY g.id LIMIT #{start}, #{count}
            """)
    List<VoGroupSimple> getGroupsByClientId(Map<String, Object> params);

}
