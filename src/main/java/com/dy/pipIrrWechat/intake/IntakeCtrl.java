/*
 * REST endpoints under intake that hand intake lookups and valve open/close record queries to
 * IntakeSv and wrap each result in a BaseResponse. Each handler catches any exception, logs it and
 * returns an exception response carrying its message. Service errors therefore reach the caller as
 * a response body rather than a thrown error.
 */
package com.dy.pipIrrWechat.intake;

import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.voPr.VoAllIntake;
import com.dy.pipIrrGlobal.voPr.VoOnLineIntake;
import com.dy.pipIrrGlobal.voRm.VoOpenClostWechat;
import com.dy.pipIrrWechat.intake.qo.OnLineIntakesQO;
import com.dy.pipIrrWechat.intake.qo.QoOpenClose;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 取用水口操作类
 */
@Tag(name = "取水口数据操作", description = "取水口数据操作")
@RestController
@RequestMapping(path = "intake")
public class IntakeCtrl {

    private static final Logger log = LoggerFactory.getLogger(IntakeCtrl.class);

    private final IntakeSv intakeSv;

    /**
     * Single-intake lookup; before matching, the service lowercases the intake name on the query
     * object.
     */
    @GetMapping(path = "all_intakes")
    public BaseResponse<QueryResultVo<VoOnLineIntake>> getOneIntake(OnLineIntakesQO qo) {
        try {
            return BaseResponseUtils.buildSuccess(this.intakeSv.selectOneIntake(qo));
        } catch (Exception e) {
            log.error("查询取水口异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * Paged intake listing; the service counts matching rows first, then fetches the page using
     * the same parameter map.
     */
    @GetMapping(path = "all_intakes2")
    public BaseResponse<QueryResultVo<List<VoOnLineIntake>>> getAllIntakes(OnLineIntakesQO qo) {
        try {
            return BaseResponseUtils.buildSuccess(this.intakeSv.selectAllIntakes(qo));
        } catch (Exception e) {
            log.error("查询取水口异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    @GetMapping(path = "used_intakes")
    public BaseResponse<List<VoOnLineIntake>> getUsedIntakes(Long operatorId) {
        // Rejects null or non-positive ids before any service call. For example, operatorId=0
        // returns the error message without contacting the middleware.
        if (operatorId == null || operatorId <= 0) {
            return BaseResponseUtils.buildErrorMsg("操作员不能为空");
        }
        try {
            List<VoOnLineIntake> res = this.intakeSv.getUsedIntakes(operatorId);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("查询取水口异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * Valve records for a physical card; the query object's paging and filter fields go to both
     * the count query and the list query.
     */
    @GetMapping(path = "/getCardOpenClose")
    public BaseResponse<QueryResultVo<List<VoOpenClostWechat>>> getCardOpenClose(QoOpenClose qo) {
        try {
            QueryResultVo<List<VoOpenClostWechat>> res = this.intakeSv.getCardOpenClose(qo);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("获取水卡开关阀记录异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * Same flow as getCardOpenClose, but it reads the virtual-card record queries.
     */
    @GetMapping(path = "/getVcCardOpenClose")
    public BaseResponse<QueryResultVo<List<VoOpenClostWechat>>> getVcCardOpenClose(QoOpenClose qo) {
        try {
            QueryResultVo<List<VoOpenClostWechat>> res = this.intakeSv.getVcCardOpenClose(qo);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("获取虚拟卡开关阀记录异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * Unpaged list of every intake; selectAll fills only the result list.
     */
    @GetMapping(path = "all")
    public BaseResponse<QueryResultVo<List<VoAllIntake>>> all() {
        try {
            QueryResultVo<List<VoAllIntake>> res = this.intakeSv.selectAll();
            if (res == null) {
                return BaseResponseUtils.buildErrorMsg("没有符合条件的取水口数据");
            }
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("查询取水口异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * Constructor injection lets intakeSv stay final.
     */
    public IntakeCtrl(IntakeSv intakeSv) {
        this.intakeSv = intakeSv;
    }
}
