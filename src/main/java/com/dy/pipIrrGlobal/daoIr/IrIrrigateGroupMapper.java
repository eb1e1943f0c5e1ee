/*
 * Lists the intake IDs assigned to one group in ascending order; an unknown group gives an empty
 * list.
 */
package com.dy.pipIrrGlobal.daoIr;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * 轮灌组
 */
@Mapper
public interface IrIrrigateGroupMapper {
    @Select("SELECT intake_id FROM ir_group_intake WHERE group_id = #{groupId} ORDER BY intake_id")
    List<Long> getIntakesByGroupId(Long groupId);

}
