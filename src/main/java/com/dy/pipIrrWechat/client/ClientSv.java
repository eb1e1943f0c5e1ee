/*
 * Wraps the Se mappers used by the Wechat client login flow. It covers looking up clients by
 * phone, sessionId or openid, storing SMS verification records and their failure and expiry
 * updates, and creating or deleting openid bindings. Each method makes a single mapper call and
 * returns its result unchanged.
 */
package com.dy.pipIrrWechat.client;

import com.dy.pipIrrGlobal.daoSe.SeClientMapper;
import com.dy.pipIrrGlobal.daoSe.SeCodeVerifyMapper;
import com.dy.pipIrrGlobal.daoSe.SeOpenIdMapper;
import com.dy.pipIrrGlobal.pojoSe.SeCodeVerify;
import com.dy.pipIrrGlobal.pojoSe.SeOpenId;
import com.dy.pipIrrGlobal.voSe.VoClientWechat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClientSv {
    private static final Logger log = LoggerFactory.getLogger(ClientSv.class);
    @Autowired
    private SeClientMapper seClientMapper;
    @Autowired
    private SeCodeVerifyMapper seCodeVerifyMapper;
    @Autowired
    private SeOpenIdMapper seOpenIdMapper;

    public Long getClientIdByPhone(String phoneNumber) {
        return seClientMapper.getClientIdByPhone(phoneNumber);
    }

    /**
     * Returns the entity's id after the insert, not the insert count, because ClientCtrl.verify
     * uses that id as the sessionId. The result is null unless the insert fills the id in.
     */
    public Long addOpenId(SeOpenId po) {
        seOpenIdMapper.insert(po);
        return po.getId();
    }

    public Integer addCodeVerify(SeCodeVerify po) {
        return seCodeVerifyMapper.insert(po);
    }

    public SeCodeVerify getCodeVerify(String phoneNumber) {
        return seCodeVerifyMapper.getCodeVerify(phoneNumber);
    }

    public Integer addCodeVerifyFailure(String phoneNumber) {
        return seCodeVerifyMapper.addFailure(phoneNumber);
    }

    public Integer expireCodeVerify(String phoneNumber) {
        return seCodeVerifyMapper.expire(phoneNumber);
    }

    public VoClientWechat getSimpleClientInfo(Long sessionId, String openId) {
        return seClientMapper.getSimpleClientInfo(sessionId, openId);
    }

    /**
     * The sessionId is the SeOpenId primary key, so unbinding deletes that binding row. The count
     * is 0 when no row matches.
     */
    public Integer unbindWechat(Long sessionId) {
        return seOpenIdMapper.deleteByPrimaryKey(sessionId);
    }

}
