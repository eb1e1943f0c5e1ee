/*
 * Provides the data access the command controllers need, mostly thin one-call delegations to
 * MyBatis mappers for command history, virtual cards, intakes, water price, client cards,
 * irrigation profiles and last valve open/close records. The one composite method,
 * getUnclosedValves, first asks the middleware over HTTP for its view of RTUs, using the send URL
 * resolved for the current data source. It then gathers the operator's latest command ids from the
 * database and lets a mapper join both inputs into the result.
 */
package com.dy.pipIrrWechat.command;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.multiDataSource.DataSourceContext;
import com.dy.common.mw.protocol.Command;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.command.ComSupport;
import com.dy.pipIrrGlobal.daoPr.PrIntakeMapper;
import com.dy.pipIrrGlobal.daoPr.PrIntakeVcMapper;
import com.dy.pipIrrGlobal.daoPr.PrWaterPriceMapper;
import com.dy.pipIrrGlobal.daoRm.RmCommandHistoryMapper;
import com.dy.pipIrrGlobal.daoRm.RmIrrigateProfileMapper;
import com.dy.pipIrrGlobal.daoRm.RmOpenCloseValveLastMapper;
import com.dy.pipIrrGlobal.daoSe.SeClientCardMapper;
import com.dy.pipIrrGlobal.daoSe.SeVirtualCardMapper;
import com.dy.pipIrrGlobal.pojoRm.RmCommandHistory;
import com.dy.pipIrrGlobal.pojoSe.SeClientCard;
import com.dy.pipIrrGlobal.voRm.VoIrrigaterProfile;
import com.dy.pipIrrGlobal.voRm.VoRtuAndVc;
import com.dy.pipIrrGlobal.voRm.VoUnclosedValve;
import com.dy.pipIrrGlobal.voSe.VoVirtualCard;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class CommandSv extends ComSupport {

    private static final Logger log = LoggerFactory.getLogger(CommandSv.class);

    private final RmCommandHistoryMapper rmCommandHistoryMapper;
    private final SeVirtualCardMapper seVirtualCardMapper;
    private final PrIntakeMapper prIntakeMapper;
    private final PrWaterPriceMapper prWaterPriceMapper;
    private final PrIntakeVcMapper prIntakeVcMapper;
    private final SeClientCardMapper seClientCardMapper;
    private final RmIrrigateProfileMapper rmIrrigateProfileMapper;
    private final RmOpenCloseValveLastMapper rmOpenCloseValveLastMapper;

    /**
     * Used only to resolve the middleware send URL for the active data source.
     */
    private Environment env = null;
    //配置
    private String pro_mw = "mw";
    private String key_mw = "comSendUrl";

    @Autowired
    public CommandSv(RmCommandHistoryMapper rmCommandHistoryMapper,
                     RmOpenCloseValveLastMapper rmOpenCloseValveLastMapper,
                     SeVirtualCardMapper seVirtualCardMapper,
                     PrIntakeMapper prIntakeMapper,
                     PrWaterPriceMapper prWaterPriceMapper,
                     PrIntakeVcMapper prIntakeVcMapper,
                     SeClientCardMapper seClientCardMapper,
                     RmIrrigateProfileMapper rmIrrigateProfileMapper,
                     Environment env
    ) {
        this.rmCommandHistoryMapper = rmCommandHistoryMapper;
        this.rmOpenCloseValveLastMapper = rmOpenCloseValveLastMapper;
        this.seVirtualCardMapper = seVirtualCardMapper;
        this.prIntakeMapper = prIntakeMapper;
        this.prWaterPriceMapper = prWaterPriceMapper;
        this.prIntakeVcMapper = prIntakeVcMapper;
        this.seClientCardMapper = seClientCardMapper;
        this.rmIrrigateProfileMapper = rmIrrigateProfileMapper;
        this.env = env;
    }

    /**
     * 根据vcId获取完整的VirtualCard信息，
     * @param vcId 虚拟卡ID
     * @return VirtualCard信息
     */
    public VoVirtualCard getVcById(Long vcId) {
        return seVirtualCardMapper.getVcById(vcId);
    }

    /**
     * 获取当前水价
     *
     */
    public Double getPrice() {
        return prWaterPriceMapper.getPrice();
    }

    /**
     * 获取未关的阀门指定的操作人所开的。
     *
     */
    public List<VoUnclosedValve> getUnclosedValves(Long operator) {
        // 获取未关闭的阀门
        Command com1 = new Command();
        // This is an inner command with a fixed id and code, asking the middleware for a map keyed
        // by RTU address.
        com1.id = "999999999";
        com1.code = "LCD0001";
        com1.type = "innerCommand";

        // comSendUrl must be set before sendCom2Mw, because it decides where the command is sent,
        // and it depends on the data source bound to the current request.
        comSendUrl.set(env.getProperty(pro_mw + "." + DataSourceContext.get() + "." + key_mw));
        JSONObject response = (JSONObject) JSON.toJSON(sendCom2Mw(com1));
        JSONArray jsonArray = new JSONArray();

        // A null response or one whose code is not CODE_SUCCESS leaves jsonArray empty, so the
        // mapper receives "[]".
        if (response != null && response.getString("code").equals(BaseResponseUtils.CODE_SUCCESS)) {
            JSONObject attachment = response.getJSONObject("content").getJSONObject("attachment");
            if (attachment != null) {
                // Each attachment entry becomes one element, so {"A1": true} turns into
                // [{"rtuAddr":"A1","isOnLine":true}].
                attachment.forEach((key, value) -> {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("rtuAddr", key);
                    jsonObject.put("isOnLine", value);
                    jsonArray.add(jsonObject);
                });
            }
        }

        // 获取指定操作人的开阀记录
        List<VoRtuAndVc> rtus = rmCommandHistoryMapper.getUnclosedRtus(operator);
        StringBuilder comIds = new StringBuilder();

        if (rtus != null && rtus.size() > 0) {
            for (int i = 0; i < rtus.size(); i++) {
                // For each RTU and virtual card pair of the operator, only the latest command id
                // is kept, and an id of zero or below is skipped.
                Long comId = rmCommandHistoryMapper.getLastComId(rtus.get(i).getRtuAddr(), rtus.get(i).getVcNum());
                if (comId > 0) {
                    // Ids are collected as a quoted, comma-separated list, so ids 12 and 15 give
                    // "12","15", with a trailing comma until the trim below.
                    comIds.append("\"").append(comId).append("\",");
                }
            }
        }

        if (comIds.length() > 0) {
            // This drops the trailing comma. It only runs when at least one id was appended.
            comIds = new StringBuilder(comIds.substring(0, comIds.length() - 1));
            // The online-state JSON text and the quoted id list are passed to the mapper as plain
            // strings.
            List<VoUnclosedValve> res = rmCommandHistoryMapper.getUnclosedValves(jsonArray.toJSONString(), comIds.toString());
            if (res != null) {
                return res;
            }
        }

        // An empty list comes back when no command ids were found or the mapper returned null.
        return new ArrayList<>();
    }

    /**
     * 向最后开阀表中的当前用户指定的阀门添加关阀时间
     *
     * @param rtuAddr  阀控地址
     * @param icCardNo 卡号
     */
    public Integer addCloseTime(String rtuAddr, String icCardNo) {
        return rmOpenCloseValveLastMapper.addCloseTime(rtuAddr, icCardNo);
    }


    /**
     * 通过关联的IntakeId获取虚拟卡ID
     *
     * @param intakeId 关联的IntakeId
     */
    public Long getVcIdByIntakeId(Long intakeId) {
        return prIntakeVcMapper.getVcIdByIntakeId(intakeId);
    }

    public SeClientCard getClientCardByCardId(Long cardId) {
        return seClientCardMapper.selectByPrimaryKey(cardId);
    }

    /**
     * 添加下行指令
     *
     */
    public Long insert(RmCommandHistory po) {
        // The returned id is read from po after the insert, so it is set only if the mapper writes
        // the generated key back onto po.
        rmCommandHistoryMapper.insert(po);
        return po.getComId();
    }

    /**
     * 更新下行指令
     *
     * @return 影响行数
     */
    public Integer update(RmCommandHistory po) {
        return rmCommandHistoryMapper.updateByPrimaryKeySelective(po);
    }

    /**
     * 更据引水渠名称获取Id
     *
     * @param intakeName 引水渠名称
     */
    public Long getIntakeIdByName(String intakeName) {
        return prIntakeMapper.getIntakeIdByName(intakeName);
    }

    /**
     * 获取各种用途的流量阈值
     *
     * @param type 流量阈值类型
     */
    QueryResultVo<List<VoIrrigaterProfile>> getIrrPro(Integer type) {
        // Only obj is filled, and no paging fields are set on the result.
        QueryResultVo<List<VoIrrigaterProfile>> rsVo = new QueryResultVo<>();
        rsVo.obj = rmIrrigateProfileMapper.getIrrPro(type);
        return rsVo;
    }
}
