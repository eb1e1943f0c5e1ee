/*
 * Exposes the WeChat-side HTTP endpoints for virtual cards: opening and closing a card for a
 * client, reading a client's cards or a single card, paging a card's recharge records, and listing
 * preset recharge amounts. Every handler delegates storage work to the virtual card service. The
 * two write handlers check bean validation first, then write the card change and an operation-log
 * row in that order, answering with an error response at the first step that fails. The read
 * handlers catch any exception, log it and return it as an exception response instead of
 * propagating it.
 */
package com.dy.pipIrrWechat.virtualCard;

import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.pojoSe.SeVcOperate;
import com.dy.pipIrrGlobal.pojoSe.SeVirtualCard;
import com.dy.pipIrrGlobal.voSe.VoRechargeProfile;
import com.dy.pipIrrGlobal.voSe.VoVcRecharge;
import com.dy.pipIrrGlobal.voSe.VoVirtualCard;
import com.dy.pipIrrWechat.result.WechatResultCode;
import com.dy.pipIrrWechat.util.PayHelper;
import com.dy.pipIrrWechat.virtualCard.dto.DtoCancel;
import com.dy.pipIrrWechat.virtualCard.dto.DtoRegist;
import com.dy.pipIrrWechat.virtualCard.enums.LastOperateENUM;
import com.dy.pipIrrWechat.virtualCard.qo.QoVcRecharge;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 虚拟卡管理
 *
 */
@Tag(name = "虚拟卡管理", description = "虚拟卡管理")
@RestController
@RequestMapping(path = "virtual_card")
public class VirtualCardCtrl {

    private static final Logger log = LoggerFactory.getLogger(VirtualCardCtrl.class);

    private final VirtualCardSv virtualCardSv;
    private final PayHelper payHelper;

    /**
     * 虚拟卡开户
     *
     * @param po            客户信息
     * @param bindingResult 字段验证
     * @return
     */
    @PostMapping(path = "add_vc")
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> addVC(@RequestBody @Valid DtoRegist po,
                                       BindingResult bindingResult) {
        // A validation failure on the request body stops the call before any lookup, and the reply
        // carries the default message of the first field error.
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildFail(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        Long clientId = po.getClientId();
        // The client's area code is the prefix for new card numbers, so a client without one
        // cannot open a card.
        Long areaCodeL = virtualCardSv.getAreaCodeById(clientId);
        if (areaCodeL == null) {
            return BaseResponseUtils.buildErrorMsg(WechatResultCode.AREA_CODE_MISTAKE.getMessage());
        }
        String areaCode = String.valueOf(areaCodeL);

        // 同区域下最大卡号加1，区域内首张卡从00001开始
        String vcNum = Optional.ofNullable(virtualCardSv.getVcCardNumOfMax(areaCode)).orElse("");
        if (vcNum == null || vcNum.trim().length() <= 0) {
            // First card in the area: the area code followed by the five-digit sequence 00001.
            vcNum = areaCode + "00001";
        } else {
            // Splits the existing maximum into a 12-character prefix and a sequence. For example,
            // 12345678901200007 gives 7, then 8, and the new number 12345678901200008. The new
            // number reuses the stored prefix, not areaCode.
            Integer number = Integer.parseInt(vcNum.substring(12));
            number = number + 1;
            // The sequence is capped at 65535; five zero-padded digits hold every accepted value.
            if (number > 65535) {
                return BaseResponseUtils.buildErrorMsg(WechatResultCode.CARD_NUMBER_OVERRUN.getMessage());
            }
            vcNum = vcNum.substring(0, 12) + String.format("%05d", number);
        }

        SeVirtualCard seVirtualCard = new SeVirtualCard();
        // The digit string is stored as a Long, so it must contain only digits and fit in a long.
        seVirtualCard.setVcNum(Long.parseLong(vcNum));
        seVirtualCard.setClientId(clientId);
        // New cards start enabled with a zero balance, not in use, and with open-account recorded
        // as their last operation.
        seVirtualCard.setMoney(0D);
        seVirtualCard.setState((byte) 1); //默认启用状态，开户
        seVirtualCard.setLastOperate(LastOperateENUM.OPEN_ACCOUNT.getCode());
        seVirtualCard.setLastOperateTime(new Date());
        seVirtualCard.setInUse((byte) 0);
        seVirtualCard.setCreateTime(new Date());

        // The service returns the key the insert left on the entity, and null means opening is
        // reported as failed. Only an exception escaping this method triggers the rollback
        // declared on it; an error response returned here does not.
        Long vcId = virtualCardSv.insertVirtualCard(seVirtualCard);
        if (vcId == null) {
            return BaseResponseUtils.buildErrorMsg(WechatResultCode.VC_OPEN_ACCOUNT_FAIL.getMessage());
        }
        // Each card change is paired with an operation-log row in which the client is both the
        // subject and the operator.
        SeVcOperate seVcOperate = new SeVcOperate();
        seVcOperate.setVcId(vcId);
        seVcOperate.setClientId(clientId);
        seVcOperate.setOperateType(LastOperateENUM.OPEN_ACCOUNT.getCode());
        seVcOperate.setOperator(clientId);
        seVcOperate.setOperateTime(new Date());

        Long vcOperateId = virtualCardSv.insertVcOperate(seVcOperate);
        if (vcOperateId == null) {
            return BaseResponseUtils.buildErrorMsg(WechatResultCode.VC_OPEN_ACCOUNT_FAIL.getMessage());
        }

        return BaseResponseUtils.buildSuccess(true);
    }

    /**
     * 虚拟卡销户
     *
     * @param po
     * @param bindingResult
     * @return
     */
    @PostMapping(path = "cancel")
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> cancelVC(@RequestBody @Valid DtoCancel po,
                                          BindingResult bindingResult) {
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildFail(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }
        Long clientId = po.getClientId();
        Long vcId = po.getVcId();

        // Confirms the card exists for this client and card id pair before anything is changed;
        // otherwise the reply says no matching card.
        SeVirtualCard seVirtualCard = virtualCardSv.getVcByClientIdAndVcId(clientId, vcId);
        if (seVirtualCard == null) {
            return BaseResponseUtils.buildErrorMsg(WechatResultCode.NO_VC_FIT_THE_BILL.getMessage());
        }

        // The service result is read as a changed-row count: null or 0 means the card was not
        // closed, and no log row is written.
        Integer rec = virtualCardSv.cancelVc(clientId, vcId);
        if (rec == null || rec == 0) {
            return BaseResponseUtils.buildErrorMsg(WechatResultCode.VC_CANCEL_FAIL.getMessage());
        }

        // The closing is logged with the client as operator, and only after the card change has
        // succeeded.
        SeVcOperate seVcOperate = new SeVcOperate();
        seVcOperate.setVcId(vcId);
        seVcOperate.setClientId(clientId);
        seVcOperate.setOperateType(LastOperateENUM.CLOSING_ACCOUNT.getCode());
        seVcOperate.setOperator(clientId);
        seVcOperate.setOperateTime(new Date());

        Long vcOperateId = virtualCardSv.insertVcOperate(seVcOperate);
        if (vcOperateId == null) {
            return BaseResponseUtils.buildErrorMsg(WechatResultCode.VC_OPEN_ACCOUNT_FAIL.getMessage());
        }

        return BaseResponseUtils.buildSuccess(true);
    }

    /**
     * 前端获取虚拟卡信息接口
     *
     * @param clientId
     * @return
     */
    @GetMapping(path = "/get")
    public BaseResponse<List<VoVirtualCard>> getVCs(Long clientId) {
        try {
            // The configured balance warning value is applied inside the service query. clientId
            // is bound from the request parameter of the same name and passed on as given,
            // including null.
            return BaseResponseUtils.buildSuccess(virtualCardSv.getVCs(clientId));
        } catch (Exception e) {
            log.error("获取支付方式记录异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * 前端通过vcId获取虚拟卡信息接口
     *
     * @param vcId
     * @return
     */
    @GetMapping(path = "/getVcById")
    public BaseResponse<VoVirtualCard> getVcById(@RequestParam Long vcId) {
        try {
            // vcId is a required request parameter, so Spring rejects a request without it before
            // this body runs.
            return BaseResponseUtils.buildSuccess(virtualCardSv.getVcById(vcId));
        } catch (Exception e) {
            log.error("获取支付方式记录异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    /**
     * 获取虚拟卡充值记录
     *
     * @param dtoVcRecharge
     * @return
     */
    @GetMapping(path = "/getVcRechargeRecords")
    public BaseResponse<QueryResultVo<List<VoVcRecharge>>> getVcRechargeRecords(QoVcRecharge dtoVcRecharge) {
        try {
            // The card id is the one mandatory filter; paging and the other query fields go
            // through to the service unchanged.
            if (dtoVcRecharge.getVcId() == null) {
                return BaseResponseUtils.buildErrorMsg("虚拟卡不能为空");
            }
            QueryResultVo<List<VoVcRecharge>> res = virtualCardSv.getVcRechargeRecords(dtoVcRecharge);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("获取虚拟卡充值记录异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }
    /**
     * 充值金额配置
     *
     * @return
     */
    @GetMapping(path = "/gerRechargeProfiles")
    public BaseResponse<List<VoRechargeProfile>> getRechargeProfiles() {
        try {
            return BaseResponseUtils.buildSuccess(virtualCardSv.getRechargeProfiles());
        } catch (Exception e) {
            log.error("获取虚拟卡常用充值金额配置异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }
    /**
     * Spring supplies both collaborators through this single constructor.
     */
    public VirtualCardCtrl(final VirtualCardSv virtualCardSv, final PayHelper payHelper) {
        this.virtualCardSv = virtualCardSv;
        this.payHelper = payHelper;
    }
}
