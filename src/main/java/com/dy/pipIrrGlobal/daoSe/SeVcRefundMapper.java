/*
 * Stores refund applications for virtual cards: each is inserted with a generated id, then read
 * and selectively updated by that id. getRefundAmount reads refund item amounts for an order from
 * the item table.
 */
package com.dy.pipIrrGlobal.daoSe;

import com.dy.pipIrrGlobal.pojoSe.SeVcRefund;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 虚拟卡退款单
 */
@Mapper
public interface SeVcRefundMapper {
    /**
     * The generated key is copied into po.id.
     */
    @Insert("INSERT INTO se_vc_refund (vc_id, client_id, money, refund_amount, after_refund, application_time, refund_status) VALUES (#{vcId}, #{clientId}, #{money}, #{refundAmount}, #{afterRefund}, #{applicationTime}, #{refundStatus})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    Integer insert(SeVcRefund po);

    @Select("SELECT * FROM se_vc_refund WHERE id = #{id}")
    SeVcRefund selectByPrimaryKey(Long id);

    /**
     * Writes only non-null properties, with id picking the row; at least one other property must
     * be set.
     */
    @Update("""
            <script>
            UPDATE se_vc_refund
            <set>
            <if test="vcId != null">vc_id = #{vcId},</if>
            <if test="clientId != null">client_id = #{clientId},</if>
            <if test="money != null">money = #{money},</if>
            <if test="refundAmount != null">refund_amount = #{refundAmount},</if>
            <if test="afterRefund != null">after_refund = #{afterRefund},</if>
            <if test="applicationTime != null">application_time = #{applicationTime},</if>
            <if test="refundStatus != null">refund_status = #{refundStatus},</if>
            </set>
            WHERE id = #{id}
            </script>
            """)
    Integer updateByPrimaryKeySelective(SeVcRefund po);

    /**
     * Reads se_vc_refund_item, not se_vc_refund. It returns one amount per item of the order,
     * whatever the item's status, mapped to Integer.
     */
    @Select("SELECT refund_amount FROM se_vc_refund_item WHERE order_number = #{orderNumber}")
    List<Integer> getRefundAmount(@Param("orderNumber") String orderNumber);

}
