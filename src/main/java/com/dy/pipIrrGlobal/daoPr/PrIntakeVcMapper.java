/*
 * Looks up the virtual card id stored for an intake, or null when the intake has no row.
 */
package com.dy.pipIrrGlobal.daoPr;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * 取水口的默认虚拟卡
 */
@Mapper
public interface PrIntakeVcMapper {
    @Select("SELECT vc_id FROM pr_intake_vc WHERE intake_id = #{intakeId}")
    Long getVcIdByIntakeId(Long intakeId);

}
