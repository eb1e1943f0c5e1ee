/*
 * Sends a downlink command to an RTU through the communication middleware and waits for its result
 * on the request thread. dealWithCommandResult writes a history row, posts a Command over HTTP,
 * then blocks on a CompletableFuture registered in the static futures map under the command ID
 * until another thread completes it. On success it updates the history row and, for valve open or
 * close commands carrying a virtual card, the card's in-use flag and the last open/close record.
 * The post URL comes from the per-thread comSendUrl, which must be set first.
 */
package com.dy.pipIrrGlobal.command;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.mw.protocol.Command;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.pipIrrGlobal.command.dto.Param;
import com.dy.pipIrrGlobal.daoPr.PrControllerMapper;
import com.dy.pipIrrGlobal.daoRm.RmCommandHistoryMapper;
import com.dy.pipIrrGlobal.daoRm.RmOpenCloseValveLastMapper;
import com.dy.pipIrrGlobal.daoSe.SeVirtualCardMapper;
import com.dy.pipIrrGlobal.pojoRm.RmCommandHistory;
import com.dy.pipIrrGlobal.pojoSe.SeVirtualCard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

import static org.apache.commons.lang3.RandomStringUtils.randomNumeric;

/**
 * 下发命令的公共支持：记录命令、经通信中间件发给RTU、等待中间件回送的结果并记录
 */
public class ComSupport {
    private static final Logger log = LoggerFactory.getLogger(ComSupport.class);

    /**
     * 等待结果的命令，按命令ID；由 comRes/receive 收到结果时完成
     */
    protected static final Map<Long, CompletableFuture<JSONObject>> futures = new ConcurrentHashMap<>();

    /**
     * Must be set on the calling thread before sendCom2Mw, since each thread sees only its own
     * value.
     */
    protected final ThreadLocal<String> comSendUrl = new ThreadLocal<>(); // 通信中间件接收命令的地址，各请求线程按其数据源设置
    protected String controllerType = "57"; // 控制器类型
    protected Integer projectNo = 10;       // 项目编号

    /**
     * Defaults to 30 when mw.resultWaitSeconds is not configured; it bounds the future.get below.
     */
    @Value("${mw.resultWaitSeconds:30}")
    protected Integer resultWaitSeconds;  // 等待RTU结果的秒数

    @Autowired
    protected RestTemplate restTemplate;
    @Autowired
    private PrControllerMapper prControllerMapper;
    @Autowired
    private RmCommandHistoryMapper rmCommandHistoryMapper;
    @Autowired
    private RmOpenCloseValveLastMapper rmOpenCloseValveLastMapper;
    @Autowired
    private SeVirtualCardMapper seVirtualCardMapper;

    /**
     * 取阀控器：按取水口ID或阀控器地址，无则null
     */
    protected JSONObject getRtu(Long intakeId, String rtuAddr) {
        // Either argument may be null, and the mapper then filters by the other alone; no match
        // gives null.
        Map<String, Object> rtu = prControllerMapper.getRtu(intakeId, rtuAddr);
        // Wrapping the row lets callers read rtuAddr, protocol and intakeId with typed getters.
        return rtu == null ? null : new JSONObject(rtu);
    }

    /**
     * 生成订单号，失败时为null
     */
    protected String generateOrderNo() {
        try {
            // Gives the yyyyMMddHHmmss timestamp plus 4 random digits, 18 characters; two calls in
            // the same second clash only if their random digits match.
            return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + randomNumeric(4);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 向通信中间件发送命令
     */
    protected BaseResponse sendCom2Mw(Command com) {
        ResponseEntity<BaseResponse> response = null;
        try {
            // Posts the Command as the body; any exception, including RestTemplate's default error
            // on 4xx or 5xx replies, is logged and handled as no response.
            response = restTemplate.exchange(comSendUrl.get(), HttpMethod.POST, new HttpEntity<>(com, new HttpHeaders()), BaseResponse.class);
        } catch (Exception e) {
            log.error("通信中间件调用失败", e);
        }
        if (response == null) {
            return BaseResponseUtils.buildErrorMsg("中间件调用失败");
        }
        // The body may itself be null, and dealWithCommandResult checks for that.
        return response.getBody();
    }

    /**
     * 记录命令，发给通信中间件，等待RTU结果并记录；开阀成功后虚拟卡为使用中，关阀成功后为空闲
     */
    protected BaseResponse<Boolean> dealWithCommandResult(Param param) {
        Long comId = param.getComId();
        RmCommandHistory history = new RmCommandHistory();
        history.setComId(comId);
        history.setCommandCode(param.getCommandCode());
        history.setCommandName(param.getCommandName());
        history.setComType(param.getComType());
        history.setIntakeId(param.getIntakeId());
        history.setRtuAddr(param.getRtuAddr());
        history.setProtocol(param.getProtocol());
        history.setParam(JSON.toJSONString(param.getParam()));
        history.setSendTime(new Date());
        history.setOperator(param.getOperator());
        // Inserted before sending, so a failed or timed-out send still leaves a row whose result
        // this method never sets.
        rmCommandHistoryMapper.insert(history);

        Command com = new Command();
        com.id = String.valueOf(comId);
        com.protocol = param.getProtocol();
        com.rtuAddr = param.getRtuAddr();
        com.type = "outerCommand";
        com.code = param.getCommandCode();
        com.rtuResultSendWebUrl = param.getRtuResultSendWebUrl();
        com.param = param.getParam();

        CompletableFuture<JSONObject> future = new CompletableFuture<>();
        // Registered before the send, so a result that comes back quickly still finds its future
        // in the map.
        futures.put(comId, future);
        try {
            BaseResponse res = sendCom2Mw(com);
            // Only code 0001 counts as accepted; otherwise the method returns at once and finally
            // removes the future.
            if (res == null || !BaseResponseUtils.CODE_SUCCESS.equals(res.getCode())) {
                return BaseResponseUtils.buildErrorMsg("命令发送失败");
            }
            // Blocks up to resultWaitSeconds; a timeout goes to the TimeoutException branch and
            // the history row keeps no result.
            JSONObject result = future.get(resultWaitSeconds, TimeUnit.SECONDS);
            RmCommandHistory done = new RmCommandHistory();
            done.setComId(comId);
            // Result 1 marks success, matching the h.result = 1 filter in
            // PrIntakeMapper.getUsedIntakes.
            done.setResult((byte) 1);
            done.setResultTime(new Date());
            done.setResultData(result.toJSONString());
            rmCommandHistoryMapper.updateByPrimaryKeySelective(done);

            // Card bookkeeping runs only when comType and vcId are both set: comType 1 marks the
            // card in use, and any other value marks it free.
            if (param.getComType() != null && param.getVcId() != null) {
                // The parameter object is turned into JSON so icCardNo can be read whatever its
                // class.
                JSONObject icCard = (JSONObject) JSON.toJSON(param.getParam());
                SeVirtualCard vc = new SeVirtualCard();
                vc.setId(param.getVcId());
                vc.setInUse((byte) (param.getComType() == 1 ? 1 : 0));
                seVirtualCardMapper.updateByPrimaryKeySelective(vc);
                if (param.getComType() == 1) {
                    // An open records RTU address, intake and card; a close matches on RTU address
                    // and card only.
                    rmOpenCloseValveLastMapper.addOpenTime(param.getRtuAddr(), param.getIntakeId(), icCard.getString("icCardNo"));
                } else {
                    rmOpenCloseValveLastMapper.addCloseTime(param.getRtuAddr(), icCard.getString("icCardNo"));
                }
            }
            return BaseResponseUtils.buildSuccess(result);
        } catch (TimeoutException e) {
            return BaseResponseUtils.buildErrorMsg("通信中间件在规定时间内未返回命令结果，请稍后查看结果");
        } catch (Exception e) {
            log.error("获取命令结果异常", e);
            return BaseResponseUtils.buildErrorMsg("获取命令结果异常");
        } finally {
            // Runs on every exit path, so after return no entry for this comId is left waiting.
            futures.remove(comId);
        }
    }
}
