/*
 * Stores WeChat Pay settings per app id. Reads take the newest row for an app id, so inserting a
 * new row supersedes older ones for reading.
 */
package com.dy.pipIrrGlobal.daoSe;

import com.dy.pipIrrGlobal.pojoSe.SeWechatpay;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 微信支付信息
 */
@Mapper
public interface SeWechatpayMapper {
    @Insert("INSERT INTO se_wechatpay (app_id, app_secret, mch_id, mch_key, serial_no, notify_url, remarks) VALUES (#{appId}, #{appSecret}, #{mchId}, #{mchKey}, #{serialNo}, #{notifyUrl}, #{remarks})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    Integer insert(SeWechatpay po);

    /**
     * Returns null when no row has this app id.
     */
    @Select("SELECT * FROM se_wechatpay WHERE app_id = #{appId} ORDER BY id DESC LIMIT 1")
    SeWechatpay getWechatpayByAppId(@Param("appId") String appId);

}
