/*
 * Keeps the items of a refund. Each item is identified by its refund number and linked to a refund
 * and an order.
 */
package com.dy.pipIrrGlobal.daoSe;

import com.dy.pipIrrGlobal.pojoSe.SeVcRefundItem;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 退款项
 */
@Mapper
public interface SeVcRefundItemMapper {
    /**
     * No generated key is read back; refund_number is the key that updates look up.
     */
    @Insert("INSERT INTO se_vc_refund_item (refund_id, order_number, refund_number, refund_amount, refund_time, refund_status) VALUES (#{refundId}, #{orderNumber}, #{refundNumber}, #{refundAmount}, #{refundTime}, #{refundStatus})")
    Integer insert(SeVcRefundItem po);

    /**
     * Finds the row by refund_number, so that column cannot be changed here; the other non-null
     * properties are written.
     */
    @Update("""
            <script>
            UPDATE se_vc_refund_item
            <set>
            <if test="refundId != null">refund_id = #{refundId},</if>
            <if test="orderNumber != null">order_number = #{orderNumber},</if>
            <if test="refundAmount != null">refund_amount = #{refundAmount},</if>
            <if test="refundTime != null">refund_time = #{refundTime},</if>
            <if test="refundStatus != null">refund_status = #{refundStatus},</if>
            </set>
            WHERE refund_number = #{refundNumber}
            </script>
            """)
    Integer updateByPrimaryKeySelective(SeVcRefundItem po);

    /**
     * Returns the largest refund number recorded for the order, or null when the order has no
     * items.
     */
    @Select("SELECT MAX(refund_number) FROM se_vc_refund_item WHERE order_number = #{orderNumber}")
    String getLastRefundNumber(@Param("orderNumber") String orderNumber);

    /**
     * Counts items with status 1 that belong to the same refund as refundNumber. An unknown
     * refundNumber makes the subquery null, so the count is 0.
     */
    @Select("""
            SELECT COUNT(*) FROM se_vc_refund_item
            WHERE refund_id = (SELECT refund_id FROM se_vc_refund_item WHERE refund_number = #{refundNumber}) AND refund_status = 1
            """)
    Integer getNoRefundedCount(@Param("refundNumber") String refundNumber);

    /**
     * Returns null when no item has this refund number.
     */
    @Select("SELECT refund_id FROM se_vc_refund_item WHERE refund_number = #{refundNumber}")
    Long getRefundIdByRefundNumber(@Param("refundNumber") String refundNumber);

}
