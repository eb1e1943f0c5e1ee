/*
 * Exposes HTTP endpoints under "issue" for farmer issue reports: submit, paged listing, delete,
 * reply, and fetch a report's reply. Each handler first checks bean validation, then calls IssueSv
 * and wraps the outcome in a BaseResponse. Replying is a two-step write: it inserts a reply row
 * and then moves the report to state 2. If the second step fails, the whole transaction is marked
 * for rollback, so no reply is left without a state change.
 */
package com.dy.pipIrrWechat.issue;

import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.pojoSe.SeIssueReport;
import com.dy.pipIrrGlobal.pojoSe.SeReportReply;
import com.dy.pipIrrGlobal.voSe.VoIssueReport;
import com.dy.pipIrrGlobal.voSe.VoIssueReportReply;
import com.dy.pipIrrWechat.issue.dto.DtoDeleteParam;
import com.dy.pipIrrWechat.issue.dto.DtoReportReply;
import com.dy.pipIrrWechat.issue.qo.QoIssueReport;

import jakarta.validation.Valid;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "issue")
public class IssueCtrl {
    /**
     * Logs failures from the listing, delete and reply-lookup handlers before they are turned into
     * exception responses.
     */
    private static final Logger log = LoggerFactory.getLogger(IssueCtrl.class);

    /**
     * Injected through the constructor at the end of the class.
     */
    private final IssueSv issueSv;

    @PostMapping(path = "addIssueReport")
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> addIssueReport(@RequestBody @Valid SeIssueReport po, BindingResult bindingResult){
        // Only the first field error's message is returned; requireNonNull expects at least one
        // field-level error whenever errors exist.
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildFail(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        // The service returns the literal "success" or a failure message, so any other string is
        // passed straight to the caller as the error text.
        String result = issueSv.addIssueReport(po);

        if (!result.equals("success")) {
            return BaseResponseUtils.buildErrorMsg(result);
        }
        return BaseResponseUtils.buildSuccess(true);
    }

    @GetMapping(path = "/getIssueReports")
    public BaseResponse<QueryResultVo<List<VoIssueReport>>> getIssueReports(QoIssueReport vo){
        // Any exception from the query or the attachment-URL processing becomes an exception
        // response carrying its message, rather than propagating.
        try{
            return BaseResponseUtils.buildSuccess(issueSv.getIssueReports(vo));
        }catch (Exception e){
            log.error("获取农户问题上报记录异常",e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    @PostMapping(path = "deleteIssueReport")
    public BaseResponse<Boolean> deleteIssueReport(@RequestBody @Valid DtoDeleteParam po, BindingResult bindingResult){
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildFail(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        // The lookup uses both report id and client id, so a report that does not belong to this
        // client is reported as missing before anything is deleted.
        SeIssueReport seIssueReport = issueSv.getReport(po.getIssueReportId(), po.getClientId());
        if(seIssueReport == null){
            return BaseResponseUtils.buildErrorMsg("您要删除的问题上报不存在");
        }

        try{
            // The delete itself uses only the report id, which is why the ownership lookup above
            // must run first. A null count is treated as zero rows, meaning failure.
            Integer recordCount = Optional.ofNullable(issueSv.deleteIssueReport(po.getIssueReportId())).orElse(0);
            if(recordCount == 0){
                return BaseResponseUtils.buildErrorMsg("农户问题上报删除失败");
            }
            return BaseResponseUtils.buildSuccess();
        }catch (Exception e){
            log.error("农户问题上报删除失败",e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    @PostMapping(path = "replyReport")
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> replyReport(@RequestBody @Valid DtoReportReply po, BindingResult bindingResult){
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildFail(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        // The reply time is stamped on the server; only the report id, content and replier come
        // from the request.
        SeReportReply seReportReply = new SeReportReply();
        seReportReply.setReportId(po.getReportId());
        seReportReply.setReplyContent(po.getReplyContent());
        seReportReply.setReplyTime(new Date());
        seReportReply.setReplierId(po.getReplierId());

        // The reply is inserted first; a null id means the insert produced no generated key.
        Long reportReplyId = issueSv.insertReportReply(seReportReply);
        if(reportReplyId == null){
            return BaseResponseUtils.buildErrorMsg("回复农户问题上报失败");
        }

        SeIssueReport seIssueReport = new SeIssueReport();
        seIssueReport.setId(po.getReportId());
        // Only id and state are set, so a selective update changes just the state, from the 1
        // given at creation to 2.
        seIssueReport.setState((byte) 2);
        Integer recordCount = issueSv.updateIssueReport(seIssueReport);
        if(recordCount == null || recordCount == 0){
            // The method returns normally instead of throwing, so rollbackFor alone would not
            // fire. Marking rollback-only undoes the reply already inserted above.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return BaseResponseUtils.buildErrorMsg("农户问题上报修改失败");
        }
        return BaseResponseUtils.buildSuccess(true);
    }

    @GetMapping(path = "/getReportReply")
    public BaseResponse<VoIssueReportReply> getReportReply(@RequestParam("reportId") Long reportId){
        // Returns an error message, not an exception, when no report id is given.
        if(reportId == null){
            return BaseResponseUtils.buildErrorMsg("请选择一个问题上报");
        }
        try{
            return BaseResponseUtils.buildSuccess(issueSv.getReportReplyByReportId(reportId));
        }catch (Exception e){
            log.error("获取上报回复信息录异常",e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    public IssueCtrl(final IssueSv issueSv) {
        this.issueSv = issueSv;
    }
}
