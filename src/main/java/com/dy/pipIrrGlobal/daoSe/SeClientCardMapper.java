/*
 * Reads a client's physical water cards in id order, with id returned as cardId, or reads one full
 * card row by its id.
 */
package com.dy.pipIrrGlobal.daoSe;

import com.dy.pipIrrGlobal.pojoSe.SeClientCard;
import com.dy.pipIrrGlobal.voWe.VoCards3;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 农户水卡
 */
@Mapper
public interface SeClientCardMapper {
    @Select("SELECT id AS cardId, card_num, card_addr, money, state FROM se_client_card WHERE client_id = #{clientId} ORDER BY id")
    List<VoCards3> getCardsByClientID(@Param("clientId") String clientId);

    @Select("SELECT * FROM se_client_card WHERE id = #{id}")
    SeClientCard selectByPrimaryKey(Long id);

}
