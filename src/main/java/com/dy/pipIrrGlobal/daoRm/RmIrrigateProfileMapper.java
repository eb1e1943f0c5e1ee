/*
 * Lists the irrigation profile entries of one type, each with its name, default value and unit, in
 * id order.
 */
package com.dy.pipIrrGlobal.daoRm;

import com.dy.pipIrrGlobal.voRm.VoIrrigaterProfile;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 灌溉模式
 */
@Mapper
public interface RmIrrigateProfileMapper {
    @Select("SELECT id, type, profile_name, default_value, unit FROM rm_irrigate_profile WHERE type = #{type} ORDER BY id")
    List<VoIrrigaterProfile> getIrrPro(@Param("type") Integer type);

}
