/*
 * Looks up clients by phone number, by WeChat binding or by id, and reads a client's area code.
 */
package com.dy.pipIrrGlobal.daoSe;

import com.dy.pipIrrGlobal.pojoSe.SeClient;
import com.dy.pipIrrGlobal.voSe.VoClientWechat;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 农户
 */
@Mapper
public interface SeClientMapper {
    /**
     * Only non-deleted clients count. If several share the phone, LIMIT 1 without ordering returns
     * any one of them.
     */
    @Select("SELECT id FROM se_client WHERE phone = #{phoneNumber} AND deleted = 0 LIMIT 1")
    Long getClientIdByPhone(@Param("phoneNumber") String phoneNumber);

    /**
     * Both filters are optional and combine with AND. With neither, the newest binding overall is
     * used. The client id comes back as text.
     */
    @Select("""
            <script>
            SELECT CAST(c.id AS CHAR) AS clientId, c.name AS clientName, c.client_num, c.phone, c.id_card, c.address
            FROM se_client c INNER JOIN se_open_id o ON o.client_id = c.id
            <where>
            <if test="sessionId != null">AND o.id = #{sessionId}</if>
            <if test="openId != null">AND o.open_id = #{openId}</if>
            </where>
            ORDER BY o.id DESC LIMIT 1
            </script>
            """)
    VoClientWechat getSimpleClientInfo(@Param("sessionId") Long sessionId, @Param("openId") String openId);

    @Select("SELECT area_code FROM se_client WHERE id = #{clientId}")
    Long getAreaCodeById(@Param("clientId") Long clientId);

    @Select("SELECT * FROM se_client WHERE id = #{id}")
    SeClient selectByPrimaryKey(Long id);

}
