/*
 * Records bindings between a WeChat open id and a client, along with the session key. The
 * generated row id is the value SeClientMapper.getSimpleClientInfo accepts as sessionId, and it is
 * also the key for lookup and delete.
 */
package com.dy.pipIrrGlobal.daoSe;

import com.dy.pipIrrGlobal.pojoSe.SeOpenId;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Select;

/**
 * 微信用户与农户的绑定
 */
@Mapper
public interface SeOpenIdMapper {
    /**
     * The generated id is written into po.id.
     */
    @Insert("INSERT INTO se_open_id (client_id, open_id, session_key, create_time) VALUES (#{clientId}, #{openId}, #{sessionKey}, #{createTime})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    Integer insert(SeOpenId po);

    @Delete("DELETE FROM se_open_id WHERE id = #{id}")
    Integer deleteByPrimaryKey(Long id);

    @Select("SELECT * FROM se_open_id WHERE id = #{id}")
    SeOpenId selectByPrimaryKey(Long id);

}
