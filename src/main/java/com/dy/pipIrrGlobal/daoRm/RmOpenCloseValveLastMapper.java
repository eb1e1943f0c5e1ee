/*
 * Keeps the latest open time and close time for each valve and card.
 */
package com.dy.pipIrrGlobal.daoRm;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

/**
 * 阀门最后一次开关阀记录
 */
@Mapper
public interface RmOpenCloseValveLastMapper {
    /**
     * If a row with the same unique key exists, MySQL REPLACE deletes it and inserts a new one, so
     * cl_dt starts out null again.
     */
    @Insert("REPLACE INTO rm_open_close_valve_last (rtu_addr, intake_id, op_ic_card_no, op_dt) VALUES (#{rtuAddr}, #{intakeId}, #{icCardNo}, NOW())")
    Integer addOpenTime(@Param("rtuAddr") String rtuAddr, @Param("intakeId") Long intakeId, @Param("icCardNo") String icCardNo);

    /**
     * Sets the close time only on a record still open for this RTU and card; a repeated call
     * matches no row and returns 0.
     */
    @Update("UPDATE rm_open_close_valve_last SET cl_dt = NOW() WHERE rtu_addr = #{rtuAddr} AND op_ic_card_no = #{icCardNo} AND cl_dt IS NULL")
    Integer addCloseTime(@Param("rtuAddr") String rtuAddr, @Param("icCardNo") String icCardNo);

}
