/*
 * Exposes a GET endpoint that returns a client's water cards. It passes the clientId string
 * straight to ClientCardSv and wraps the list in a BaseResponse.
 */
package com.dy.pipIrrWechat.client;

import com.dy.common.aop.SsoAop;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.pipIrrGlobal.voWe.VoCards3;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "农户水卡操作", description = "农户水卡操作")
@RestController
@RequestMapping(path = "clientCard")
public class ClientCardCtrl {
    private static final Logger log = LoggerFactory.getLogger(ClientCardCtrl.class);
    @Autowired
    private ClientCardSv clientCardSv;

    @GetMapping(path = "getCardsByClientID")
    @SsoAop
    public BaseResponse<List<VoCards3>> getCardsByClientID(String clientId) {
        // Any exception from the service or mapper is logged and becomes an exception response
        // carrying only its message, so callers never get a raw stack trace.
        try {
            List<VoCards3> res = clientCardSv.getCardsByClientID(clientId);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("查询水卡异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

}
