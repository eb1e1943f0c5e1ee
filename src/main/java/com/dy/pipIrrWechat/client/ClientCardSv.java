/*
 * Thin service layer that forwards a client id to SeClientCardMapper and returns the card list
 * exactly as the mapper gives it. It adds no checks, conversion or caching.
 */
package com.dy.pipIrrWechat.client;

import com.dy.pipIrrGlobal.daoSe.SeClientCardMapper;
import com.dy.pipIrrGlobal.voWe.VoCards3;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClientCardSv {
    private static final Logger log = LoggerFactory.getLogger(ClientCardSv.class);
    @Autowired
    private SeClientCardMapper seClientCardMapper;

    public List<VoCards3> getCardsByClientID(String clientId) {
        return seClientCardMapper.getCardsByClientID(clientId);
    }

}
