/*
 * Appends one record per virtual card operation, holding the card, client, operation type,
 * recharge id, operator and time; the generated id is set on the object.
 */
package com.dy.pipIrrGlobal.daoSe;

import com.dy.pipIrrGlobal.pojoSe.SeVcOperate;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;

/**
 * 虚拟卡操作记录
 */
@Mapper
public interface SeVcOperateMapper {
    @Insert("INSERT INTO se_vc_operate (vc_id, client_id, operate_type, recharge_id, operator, operate_time) VALUES (#{vcId}, #{clientId}, #{operateType}, #{rechargeId}, #{operator}, #{operateTime})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    Integer insert(SeVcOperate po);

}
