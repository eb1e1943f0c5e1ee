/*
 * Looks up a unit's intake ID; null when the unit does not exist or has none.
 */
package com.dy.pipIrrGlobal.daoIr;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * 灌溉单元
 */
@Mapper
public interface IrIrrigateUnitMapper {
    @Select("SELECT intake_id FROM ir_irrigate_unit WHERE id = #{unitId}")
    Long getIntakeIdByUnitId(Long unitId);

}
