/*
 * Appends one operation record per plan action; the generated key goes back into po.id and the
 * method returns the inserted row count.
 */
package com.dy.pipIrrGlobal.daoIr;

import com.dy.pipIrrGlobal.pojoIr.IrPlanOperate;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;

/**
 * 灌溉计划操作记录
 */
@Mapper
public interface IrPlanOperateMapper {
    @Insert("INSERT INTO ir_plan_operate (plan_id, operator, operate_type, operate_time) VALUES (#{planId}, #{operator}, #{operateType}, #{operateTime})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    Integer insert(IrPlanOperate po);

}
