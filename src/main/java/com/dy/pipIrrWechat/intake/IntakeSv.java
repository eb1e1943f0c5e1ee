/*
 * Service for intake queries and valve open/close history, backed by two mappers and a
 * RestTemplate call to a middleware service. Paged queries turn a query object into a parameter
 * map and run a count. They let QueryResultVo work from that total, then fetch the page with the
 * same map. getUsedIntakes first asks the middleware, at a URL chosen by the current data source,
 * for each controller's online state. It reshapes the reply into a JSON array and passes that to
 * the mapper along with the operator id.
 */
package com.dy.pipIrrWechat.intake;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.multiDataSource.DataSourceContext;
import com.dy.common.mw.protocol.Command;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.daoPr.PrIntakeMapper;
import com.dy.pipIrrGlobal.daoRm.RmOpenCloseValveHistoryMapper;
import com.dy.pipIrrGlobal.voPr.VoAllIntake;
import com.dy.pipIrrGlobal.voPr.VoOnLineIntake;
import com.dy.pipIrrGlobal.voRm.VoOpenClostWechat;
import com.dy.pipIrrWechat.intake.qo.OnLineIntakesQO;
import com.dy.pipIrrWechat.intake.qo.QoOpenClose;

import java.util.List;
import java.util.Map;

import org.apache.dubbo.common.utils.PojoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class IntakeSv {

    private static final Logger log = LoggerFactory.getLogger(IntakeSv.class);

    @Autowired
    private PrIntakeMapper prIntakeMapper;
    @Autowired
    private RestTemplate restTemplate;//restTemplate用来调用其他服务接口发送远程请求

    @Autowired
    private RmOpenCloseValveHistoryMapper rmOpenCloseValveHistoryMapper;

    /**
     * Holds the middleware URL per thread. getUsedIntakes sets it just before sendCom2Mw reads it,
     * so the two must run in that order on the same thread.
     */
    protected final ThreadLocal<String> comSendUrl = new ThreadLocal<>();
    //注入springboot提供的全局配置环境变量
    private Environment env = null;
    //设置mw的配置文件的环境变量名
    private String pro_mw = "mw";
    /**
     * Parts of the property key; with data source name abc, the URL is read from
     * mw.abc.comSendUrl.
     */
    private String key_mw = "comSendUrl";

    @Autowired
    public IntakeSv(Environment env) {
        this.env = env;
    }

    /**
     * Lowercases the name on the caller's query object itself before converting it, so the mapper
     * always receives lowercase input.
     */
    public VoOnLineIntake selectOneIntake(OnLineIntakesQO qo) {
        String intakeNum = qo.getIntakeNum();
        if (intakeNum != null) {
            qo.setIntakeNum(intakeNum.toLowerCase());
        }
        // PojoUtils.generalize turns the bean into a map of its properties for the mapper.
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(qo);
        return this.prIntakeMapper.getIntakeByName(params);
    }

    public QueryResultVo<List<VoOnLineIntake>> selectAllIntakes(OnLineIntakesQO qo) {
        String intakeNum = qo.getIntakeNum();
        if (intakeNum != null) {
            qo.setIntakeNum(intakeNum.toLowerCase());
        }

        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(qo);
        // The count runs first because calculateAndSet receives the total and the same params map
        // before the page query uses that map.
        Long itemTotal = this.prIntakeMapper.getOnLineIntakesCount(params);
        QueryResultVo<List<VoOnLineIntake>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = qo.pageSize;
        rsVo.pageCurr = qo.pageCurr;
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = this.prIntakeMapper.getOnLineIntakes(params);
        return rsVo;
    }

    //获取使用中的工单关联的取水口
    public List<VoOnLineIntake> getUsedIntakes(Long operatorId) {
        // The command carries fixed id, code and type values; nothing in it depends on operatorId.
        Command com = new Command();
        com.id = "999999999";
        com.code = "LCD0001";
        com.type = "innerCommand";
        // The URL property depends on the data source that WechatFilter set. When none is set,
        // string concatenation puts the text null into the key.
        comSendUrl.set(env.getProperty(pro_mw + "." + DataSourceContext.get() + "." + key_mw));
        // 使用FastJSON进行序列化
        JSONObject response = (JSONObject) JSON.toJSON(this.sendCom2Mw(com));
        JSONArray jsonArray = new JSONArray();
        // Parsing happens only on a success code. A failed call or an error response leaves
        // jsonArray empty, so the mapper receives the string [].
        if (response != null && response.getString("code").equals(BaseResponseUtils.CODE_SUCCESS)) {
            // 解析 JSON 字符串
            JSONObject attachment = response.getJSONObject("content").getJSONObject("attachment");
            if (attachment != null) {
                // 遍历键值对
                attachment.forEach((key, value) -> {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("rtuAddr", key);
                    jsonObject.put("isOnLine", value);
                    jsonArray.add(jsonObject);
                });
            }
            // 转换为 JSON 字符串
            System.out.println(jsonArray.toJSONString());

        }
        // The online list goes to the mapper as a JSON string together with the operator id.
        return this.prIntakeMapper.getUsedIntakes(jsonArray.toJSONString(), operatorId);
    }

    protected BaseResponse sendCom2Mw(Command com) {
        // The thread-local URL is passed through UriComponentsBuilder to get its string form.
        String url = UriComponentsBuilder.fromUriString(this.comSendUrl.get()).build().toUriString();
        HttpHeaders headers = new HttpHeaders();
        HttpEntity<Command> httpEntity = new HttpEntity<>(com, headers);
        ResponseEntity<BaseResponse> response = null;
        try {
            // Any exception is printed and swallowed, leaving response null, so callers get an
            // error response instead of a thrown exception.
            response = this.restTemplate.exchange(url, HttpMethod.POST, httpEntity, BaseResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null) {
            return BaseResponseUtils.buildErrorMsg("中间件调用失败");
        }
        // A reply with no body yields null here, which JSON.toJSON keeps as null, so
        // getUsedIntakes skips parsing just as it does for a failure.
        return response.getBody();

    }

    // 获取用户关联取水口之后，可以获取取水口泵站的使用开关阀记录
    public QueryResultVo<List<VoOpenClostWechat>> getCardOpenClose(QoOpenClose queryVo) {
        // Same count-then-page sequence as selectAllIntakes, using the physical-card history
        // queries.
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(queryVo);
        Long itemTotal = this.rmOpenCloseValveHistoryMapper.getCardOpenCloseCount(params);
        QueryResultVo<List<VoOpenClostWechat>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = queryVo.pageSize;
        rsVo.pageCurr = queryVo.pageCurr;
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = this.rmOpenCloseValveHistoryMapper.getCardOpenClose(params);
        return rsVo;
    }


    //   获取用户关联虚拟卡之后，可以获取取用水口泵站的使用开关阀记录
    public QueryResultVo<List<VoOpenClostWechat>> getVcCardOpenClose(QoOpenClose queryVo) {
        // Virtual-card counterpart of getCardOpenClose, running the virtual-card count and list
        // queries.
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(queryVo);
        Long itemTotal = this.rmOpenCloseValveHistoryMapper.getVcCardOpenCloseCount(params);
        QueryResultVo<List<VoOpenClostWechat>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = queryVo.pageSize;
        rsVo.pageCurr = queryVo.pageCurr;
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = this.rmOpenCloseValveHistoryMapper.getVcCardOpenClose(params);
        return rsVo;
    }

    /**
     * No paging: pageSize, pageCurr and totals keep their defaults, and obj holds every row the
     * mapper returns.
     */
    public QueryResultVo<List<VoAllIntake>> selectAll() {
        QueryResultVo<List<VoAllIntake>> rsVo = new QueryResultVo<>();
        rsVo.obj = prIntakeMapper.selectAll();
        return rsVo;
    }
}
