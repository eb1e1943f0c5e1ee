/*
 * Tracks recharge orders for virtual cards. An order is inserted with its order number, updated
 * selectively by id, and found again by order number. getOrders lists a card's orders, and
 * getRechargeAmountByOrderNumber reads one order's amount.
 */
package com.dy.pipIrrGlobal.daoSe;

import com.dy.pipIrrGlobal.pojoSe.SeVcRecharge;
import com.dy.pipIrrGlobal.voSe.VoOrders;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 虚拟卡充值订单
 */
@Mapper
public interface SeVcRechargeMapper {
    /**
     * The generated id goes into po.id, which updateByPrimaryKeySelective needs to find the row.
     */
    @Insert("INSERT INTO se_vc_recharge (vc_id, client_id, money, order_number, recharge_amount, after_recharge, order_time, recharge_time, order_state) VALUES (#{vcId}, #{clientId}, #{money}, #{orderNumber}, #{rechargeAmount}, #{afterRecharge}, #{orderTime}, #{rechargeTime}, #{orderState})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    Integer insert(SeVcRecharge po);

    /**
     * Writes only non-null properties, with id picking the row; at least one other property must
     * be set.
     */
    @Update("""
            <script>
            UPDATE se_vc_recharge
            <set>
            <if test="vcId != null">vc_id = #{vcId},</if>
            <if test="clientId != null">client_id = #{clientId},</if>
            <if test="money != null">money = #{money},</if>
            <if test="orderNumber != null">order_number = #{orderNumber},</if>
            <if test="rechargeAmount != null">recharge_amount = #{rechargeAmount},</if>
            <if test="afterRecharge != null">after_recharge = #{afterRecharge},</if>
            <if test="orderTime != null">order_time = #{orderTime},</if>
            <if test="rechargeTime != null">recharge_time = #{rechargeTime},</if>
            <if test="orderState != null">order_state = #{orderState},</if>
            </set>
            WHERE id = #{id}
            </script>
            """)
    Integer updateByPrimaryKeySelective(SeVcRecharge po);

    /**
     * Expects order_number to be unique, since a single-row MyBatis select throws when more than
     * one row matches; returns null when none does.
     */
    @Select("SELECT * FROM se_vc_recharge WHERE order_number = #{orderNumber}")
    SeVcRecharge getVCRechargeByOrderNumber(@Param("orderNumber") String orderNumber);

    /**
     * Returns all orders of the card, newest first, without paging.
     */
    @Select("SELECT order_number, recharge_amount, recharge_time, order_state FROM se_vc_recharge WHERE vc_id = #{vcId} ORDER BY id DESC")
    List<VoOrders> getOrders(@Param("vcId") Long vcId);

    /**
     * Returns null when the order number is unknown.
     */
    @Select("SELECT recharge_amount FROM se_vc_recharge WHERE order_number = #{orderNumber}")
    Double getRechargeAmountByOrderNumber(@Param("orderNumber") String orderNumber);

}
