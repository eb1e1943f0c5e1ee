/*
 * Exposes two GET endpoints under irrigation that bind request parameters into a QoClient and pass
 * it to IrrigationSv to get a paged list of groups or units. Each endpoint wraps the service
 * result in a success response. Any Exception is logged and turned into an exception response
 * holding only its message, so it does not propagate to the framework.
 */
package com.dy.pipIrrWechat.irrigation;

import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.voIr.VoGroupSimple;
import com.dy.pipIrrGlobal.voIr.VoUnitSimple;
import com.dy.pipIrrWechat.irrigation.qo.QoClient;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 灌溉控制器
 */
@RestController
@RequestMapping(path = "irrigation")
@Slf4j
@AllArgsConstructor
public class IrrigationCtrl {

    /**
     * The field is final, so it is filled through the constructor that Lombok generates.
     */
    private final IrrigationSv irrigationSv;

    /**
     * 获取轮灌组记录
     */
    @GetMapping(path = "/getGroups")
    public BaseResponse<QueryResultVo<List<VoGroupSimple>>> getGroups(QoClient vo) {
        try {
            QueryResultVo<List<VoGroupSimple>> res = irrigationSv.getGroupsByClientId(vo);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("获取轮灌组记录异常", e);
            // The client gets only the message text, and the stack trace goes only to the log.
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * 获取灌溉单元记录
     */
    @GetMapping(path = "/getUnits")
    public BaseResponse<QueryResultVo<List<VoUnitSimple>>> getUnits(QoClient vo) {
        try {
            QueryResultVo<List<VoUnitSimple>> res = irrigationSv.getUnitsByClientId(vo);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("获取灌溉单元记录异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }
}
