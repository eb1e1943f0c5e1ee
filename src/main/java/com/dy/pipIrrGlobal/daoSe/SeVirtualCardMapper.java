/*
 * Manages clients' virtual cards and their recharge history. Cards are created, read and
 * selectively updated by id. State 1 is the only state that getVcByClientIdAndVcId and cancelVc
 * accept, and cancelVc moves a card to state 2. New card numbers start from the largest number
 * under an area code prefix. The last two queries page through se_vc_recharge for one card, using
 * a map with vcId, start and count.
 */
package com.dy.pipIrrGlobal.daoSe;

import com.dy.pipIrrGlobal.pojoSe.SeVirtualCard;
import com.dy.pipIrrGlobal.voSe.VoVcRecharge;
import com.dy.pipIrrGlobal.voSe.VoVirtualCard;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 虚拟卡
 */
@Mapper
public interface SeVirtualCardMapper {
    /**
     * The generated id is written into po.id.
     */
    @Insert("INSERT INTO se_virtual_card (vc_num, client_id, money, state, last_operate, last_operate_time, in_use, create_time) VALUES (#{vcNum}, #{clientId}, #{money}, #{state}, #{lastOperate}, #{lastOperateTime}, #{inUse}, #{createTime})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    Integer insert(SeVirtualCard po);

    @Select("SELECT * FROM se_virtual_card WHERE id = #{id}")
    SeVirtualCard selectByPrimaryKey(Long id);

    /**
     * Writes only non-null properties, with id picking the row; at least one other property must
     * be set.
     */
    @Update("""
            <script>
            UPDATE se_virtual_card
            <set>
            <if test="vcNum != null">vc_num = #{vcNum},</if>
            <if test="clientId != null">client_id = #{clientId},</if>
            <if test="money != null">money = #{money},</if>
            <if test="state != null">state = #{state},</if>
            <if test="lastOperate != null">last_operate = #{lastOperate},</if>
            <if test="lastOperateTime != null">last_operate_time = #{lastOperateTime},</if>
            <if test="inUse != null">in_use = #{inUse},</if>
            <if test="createTime != null">create_time = #{createTime},</if>
            </set>
            WHERE id = #{id}
            </script>
            """)
    Integer updateByPrimaryKeySelective(SeVirtualCard po);

    /**
     * inUse is computed as a boolean that is true only when in_use equals 1.
     */
    @Select("SELECT id, vc_num, client_id, money, state, in_use = 1 AS inUse, last_operate_time FROM se_virtual_card WHERE id = #{vcId}")
    VoVirtualCard getVcById(@Param("vcId") Long vcId);

    /**
     * alarm is true when money is below alarmValue; a null alarmValue makes the comparison null.
     */
    @Select("SELECT id, vc_num, client_id, money, state, in_use = 1 AS inUse, last_operate_time, money < #{alarmValue} AS alarm FROM se_virtual_card WHERE client_id = #{clientId} ORDER BY id")
    List<VoVirtualCard> getVCs(@Param("alarmValue") Integer alarmValue, @Param("clientId") Long clientId);

    /**
     * Returns null when no card has this number.
     */
    @Select("SELECT id FROM se_virtual_card WHERE vc_num = #{vcNum}")
    Long getVcIdByNum(@Param("vcNum") String vcNum);

    /**
     * Returns the card only if it belongs to the client and has state 1, otherwise null.
     */
    @Select("SELECT * FROM se_virtual_card WHERE id = #{vcId} AND client_id = #{clientId} AND state = 1")
    SeVirtualCard getVcByClientIdAndVcId(@Param("clientId") Long clientId, @Param("vcId") Long vcId);

    /**
     * Uses the same conditions as getVcByClientIdAndVcId, so a repeated call or a wrong owner
     * changes nothing and returns 0.
     */
    @Update("UPDATE se_virtual_card SET state = 2, last_operate = 4, last_operate_time = NOW() WHERE id = #{vcId} AND client_id = #{clientId} AND state = 1")
    Integer cancelVc(@Param("clientId") Long clientId, @Param("vcId") Long vcId);

    /**
     * Each '_' matches one character, so only areaCode plus exactly five more characters match:
     * with areaCode 110, 11000042 matches but 1100004 and 110000042 do not. Returns null when no
     * number matches.
     */
    @Select("SELECT CAST(MAX(vc_num) AS CHAR) FROM se_virtual_card WHERE vc_num LIKE CONCAT(#{areaCode}, '_____')")
    String getVcCardNumOfMax(@Param("areaCode") String areaCode);

    /**
     * Only vcId is read from the map.
     */
    @Select("SELECT COUNT(*) FROM se_vc_recharge WHERE vc_id = #{vcId}")
    Long getRechargeRecordCount(Map<String, Object> params);

    /**
     * Newest first, with start as the row offset and count as the page size.
     */
    @Select("SELECT order_number, money, recharge_amount, after_recharge, order_time, recharge_time, order_state FROM se_vc_recharge WHERE vc_id = #{vcId} ORDER BY id DESC LIMIT #{start}, #{count}")
    List<VoVcRecharge> getVcRechargeRecords(Map<String, Object> params);

}
