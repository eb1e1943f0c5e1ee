/*
 * Lists the preset recharge amounts, smallest first, each with its id.
 */
package com.dy.pipIrrGlobal.daoSe;

import com.dy.pipIrrGlobal.voSe.VoRechargeProfile;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * 常用充值金额
 */
@Mapper
public interface SeRechargeProfileMapper {
    @Select("SELECT id, amount FROM se_recharge_profile ORDER BY amount")
    List<VoRechargeProfile> getRechargeProfiles();

}
