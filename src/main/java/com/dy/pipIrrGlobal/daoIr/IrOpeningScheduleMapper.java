/*
 * Inserts one valve-opening slot per intake; the generated key goes back into po.id and the method
 * returns the affected row count.
 */
package com.dy.pipIrrGlobal.daoIr;

import com.dy.pipIrrGlobal.pojoIr.IrOpeningSchedule;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;

/**
 * 开阀计划
 */
@Mapper
public interface IrOpeningScheduleMapper {
    @Insert("INSERT INTO ir_opening_schedule (schedule_id, intake_id, start_time, duration) VALUES (#{scheduleId}, #{intakeId}, #{startTime}, #{duration})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    Integer insert(IrOpeningSchedule po);

}
