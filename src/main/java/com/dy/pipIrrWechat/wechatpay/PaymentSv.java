/*
 * Gives the payment module direct access to the pay-configuration, farmer and openId-binding
 * tables through their mappers. Each method is a single mapper call, except that the add methods
 * return the id read back from the inserted object and getOneClient maps the farmer row to
 * VoClient.
 */
package com.dy.pipIrrWechat.wechatpay;

import com.dy.pipIrrGlobal.daoSe.SeClientMapper;
import com.dy.pipIrrGlobal.daoSe.SeOpenIdMapper;
import com.dy.pipIrrGlobal.daoSe.SeWechatpayMapper;
import com.dy.pipIrrGlobal.pojoSe.SeOpenId;
import com.dy.pipIrrGlobal.pojoSe.SeWechatpay;
import com.dy.pipIrrGlobal.voSe.VoClient;
import com.dy.pipIrrWechat.virtualCard.SeClientToVoClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 微信支付相关数据操作
 */
@Service
public class PaymentSv {
    @Autowired
    private SeWechatpayMapper seWechatpayMapper;
    @Autowired
    private SeClientMapper seClientMapper;
    @Autowired
    private SeOpenIdMapper seOpenIdMapper;

    /**
     * 按（加密后的）小程序ID取微信支付信息
     */
    public SeWechatpay getWechatpayByAppId(String appId) {
        return seWechatpayMapper.getWechatpayByAppId(appId);
    }

    public Long addWechatpay(SeWechatpay po) {
        // The returned id is read from po after insert, so it is set only if the mapper writes the
        // generated key back into po.
        seWechatpayMapper.insert(po);
        return po.getId();
    }

    public Long getClientIdByPhone(String phoneNumber) {
        return seClientMapper.getClientIdByPhone(phoneNumber);
    }

    public Long addOpenId(SeOpenId po) {
        // As with addWechatpay, the id comes back through po, not from the insert call itself.
        seOpenIdMapper.insert(po);
        return po.getId();
    }

    /**
     * 按登录态ID取绑定记录
     */
    public SeOpenId selectOne(Long sessionId) {
        return seOpenIdMapper.selectByPrimaryKey(sessionId);
    }

    public VoClient getOneClient(Long clientId) {
        // The row from selectByPrimaryKey goes straight into the mapper, with no check for a
        // missing farmer.
        return SeClientToVoClient.INSTANCE.po2vo(seClientMapper.selectByPrimaryKey(clientId));
    }
}
