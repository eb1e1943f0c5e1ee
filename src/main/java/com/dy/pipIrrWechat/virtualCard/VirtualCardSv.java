/*
 * Wraps the data mappers behind virtual cards: opening, lookup and closing of cards, recharge
 * orders and their payment confirmation, refunds and refund items, operation logs, paged recharge
 * history and preset recharge amounts. Most methods pass straight through to one mapper. The ones
 * with logic of their own are recharge order creation, payment confirmation, refund-number
 * generation and paged history. Insert helpers return the key the mapper leaves on the entity.
 * Payment confirmation reads the order, then its card, then updates both within one transaction,
 * so the order's before and after balances match the card's balance.
 */
package com.dy.pipIrrWechat.virtualCard;

import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.daoSe.SeClientMapper;
import com.dy.pipIrrGlobal.daoSe.SeRechargeProfileMapper;
import com.dy.pipIrrGlobal.daoSe.SeVcOperateMapper;
import com.dy.pipIrrGlobal.daoSe.SeVcRechargeMapper;
import com.dy.pipIrrGlobal.daoSe.SeVcRefundItemMapper;
import com.dy.pipIrrGlobal.daoSe.SeVcRefundMapper;
import com.dy.pipIrrGlobal.daoSe.SeVirtualCardMapper;
import com.dy.pipIrrGlobal.pojoSe.SeVcOperate;
import com.dy.pipIrrGlobal.pojoSe.SeVcRecharge;
import com.dy.pipIrrGlobal.pojoSe.SeVcRefund;
import com.dy.pipIrrGlobal.pojoSe.SeVcRefundItem;
import com.dy.pipIrrGlobal.pojoSe.SeVirtualCard;
import com.dy.pipIrrGlobal.voSe.VoOrders;
import com.dy.pipIrrGlobal.voSe.VoRechargeProfile;
import com.dy.pipIrrGlobal.voSe.VoVcRecharge;
import com.dy.pipIrrGlobal.voSe.VoVirtualCard;
import com.dy.pipIrrWechat.result.WechatResultCode;
import com.dy.pipIrrWechat.virtualCard.dto.DtoVirtualCard;
import com.dy.pipIrrWechat.virtualCard.enums.LastOperateENUM;
import com.dy.pipIrrWechat.virtualCard.enums.OrderStateENUM;
import com.dy.pipIrrWechat.virtualCard.qo.QoVcRecharge;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.common.utils.PojoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 虚拟卡管理
 */
@Service
public class VirtualCardSv {

    private static final Logger log = LoggerFactory.getLogger(VirtualCardSv.class);

    @Autowired
    private SeVirtualCardMapper seVirtualCardMapper;
    @Autowired
    private SeVcRechargeMapper seVcRechargeMapper;
    @Autowired
    private SeVcRefundMapper seVcRefundMapper;
    @Autowired
    private SeVcRefundItemMapper seVcRefundItemMapper;
    @Autowired
    private SeClientMapper seClientMapper;
    @Autowired
    private SeVcOperateMapper seVcOperateMapper;
    @Autowired
    private SeRechargeProfileMapper seRechargeProfileMapper;

    /**
     * Balance warning threshold, read from the vc.alarmValue property; among these methods it is
     * only passed to the card list query.
     */
    @Value("${vc.alarmValue}")
    private Integer alarmValue;//金额预警值

    /**
     * 根据用户id获取区域代码
     *
     * @param clientId
     * @return
     */
    public Long getAreaCodeById(Long clientId) {
        // Null when the client has no area code; the card-opening endpoint treats that as an
        // error.
        return seClientMapper.getAreaCodeById(clientId);
    }

    /**
     * 前端获取虚拟卡信息接口
     *
     * @param clientId
     * @return
     */
    public List<VoVirtualCard> getVCs(Long clientId) {
        // Sends the warning threshold along with the client id so the query itself can use it for
        // each card.
        return seVirtualCardMapper.getVCs(alarmValue, clientId);
    }

    /**
     * 查询单个虚拟卡信息
     *
     * @param vcId
     * @return
     */
    public VoVirtualCard getVcById(Long vcId) {
        return seVirtualCardMapper.getVcById(vcId);
    }

    /**
     * 开户，在虚拟卡表添加数据
     *
     * @param po
     * @return
     */
    public Long insertVirtualCard(SeVirtualCard po) {
        // Relies on the insert writing the generated key back into po; the returned id is null if
        // it does not.
        seVirtualCardMapper.insert(po);
        return po.getId();
    }

    /**
     * 根据客户id和卡id获取虚拟卡信息
     *
     * @param clientId
     * @param vcId
     * @return
     */
    public SeVirtualCard getVcByClientIdAndVcId(Long clientId, Long vcId) {
        return seVirtualCardMapper.getVcByClientIdAndVcId(clientId, vcId);
    }

    /**
     * 销户
     *
     * @param
     */
    public Integer cancelVc(Long clientId, Long vcId) {
        // Returns the mapper's result, which the controller reads as a changed-row count where
        // null or 0 means failure.
        return seVirtualCardMapper.cancelVc(clientId, vcId);
    }

    /**
     * 获取同区域代码下最大的卡号
     *
     * @param areaCode
     * @return
     */
    String getVcCardNumOfMax(String areaCode) {
        // Package-private, so only callers in this package use it to derive the next card number;
        // null when the area has no card yet.
        return seVirtualCardMapper.getVcCardNumOfMax(areaCode);
    }

    public Integer updateVirtualCard(SeVirtualCard po) {
        // Selective update: fields of po left null are not written.
        return seVirtualCardMapper.updateByPrimaryKeySelective(po);
    }

    /**
     * 根据virtualId获取虚拟卡对象
     *
     * @param virtualId
     * @return
     */
    public SeVirtualCard selectVirtualCardById(Long virtualId) {
        return seVirtualCardMapper.selectByPrimaryKey(virtualId);
    }

    /**
     * 在充值表添加数据，返回rechargeId
     *
     * @param po
     * @return
     */
    public Long insertVCRecharge(DtoVirtualCard po) {
        String orderNumber = po.getOrderNumber();
        Long virtualId = po.getVirtualId();
        Long clientId = po.getClientId();
        Double rechargeAmount = po.getRechargeAmount();
        SeVirtualCard seVirtualCard = seVirtualCardMapper.selectByPrimaryKey(virtualId);
        // Return codes: -1 when the card does not exist, 0 when the insert produced no id,
        // otherwise the new recharge id. Callers must test for the first two before using the
        // value as an id.
        if (seVirtualCard == null) return -1L;
        Double money = seVirtualCard.getMoney();
        SeVcRecharge seVcRecharge = new SeVcRecharge();

        seVcRecharge.setVcId(virtualId);
        seVcRecharge.setClientId(clientId);
        // The card's balance at order time is stored as the order's before-recharge amount;
        // confirmation later overwrites it with the balance at payment time.
        seVcRecharge.setMoney(money);
        seVcRecharge.setOrderNumber(orderNumber);
        seVcRecharge.setRechargeAmount(rechargeAmount);
        seVcRecharge.setOrderTime(new Date());
        // New orders start unpaid; the order-number overload of updateVCRecharge later moves them
        // to paid.
        seVcRecharge.setOrderState(OrderStateENUM.NON_PAYMENT.getCode());
        seVcRechargeMapper.insert(seVcRecharge);

        Long rechargeId = seVcRecharge.getId();
        if (rechargeId == null) return 0L;
        return rechargeId;
    }

    /**
     * 根据订单编号获取虚拟卡充值记录
     *
     * @param orderNumber
     * @return
     */
    public SeVcRecharge getVCRechargeByOrderNumber(String orderNumber) {
        return seVcRechargeMapper.getVCRechargeByOrderNumber(orderNumber);
    }

    /**
     * 根据订单编号获取虚拟卡信息，更改余额和操作类型
     *
     * @param orderNumber
     * @param rechargeTime
     * @return Boolean
     */
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> updateVCRecharge(String orderNumber, Date rechargeTime) {
        // The order must exist and so must its card, each with its own failure message.
        SeVcRecharge seVcRecharge = seVcRechargeMapper.getVCRechargeByOrderNumber(orderNumber);
        if (seVcRecharge == null) {
            return BaseResponseUtils.buildFail(WechatResultCode.RECHARGE_NOT_EXIST.getMessage());
        }
        Long virtualId = seVcRecharge.getVcId();
        SeVirtualCard seVirtualCard = seVirtualCardMapper.selectByPrimaryKey(virtualId);
        if (seVirtualCard == null) {
            return BaseResponseUtils.buildFail(WechatResultCode.VIRTUAL_CARD_NOT_EXIST.getMessage());
        }
        Double money = seVirtualCard.getMoney();
        Double rechargeAmount = seVcRecharge.getRechargeAmount();

        // New balance is the card balance at confirmation plus the ordered amount, computed as
        // Double, for example 50.0 + 20.0 = 70.0. The order keeps both values and the card takes
        // the new one.
        Double afterRecharge = money + rechargeAmount;
        seVcRecharge.setMoney(money);
        seVcRecharge.setAfterRecharge(afterRecharge);
        seVcRecharge.setRechargeTime(rechargeTime);
        seVcRecharge.setOrderState(OrderStateENUM.PAID.getCode());

        // A null update result counts as failure. The order row is written before the card row,
        // and both belong to the transaction declared on this method.
        Integer rec = seVcRechargeMapper.updateByPrimaryKeySelective(seVcRecharge);
        if (rec == null) {
            return BaseResponseUtils.buildFail(WechatResultCode.RECHARGE_FAIL.getMessage());
        }

        seVirtualCard.setMoney(afterRecharge);
        // Recharge becomes the card's last operation, timestamped now rather than with the payment
        // time.
        seVirtualCard.setLastOperate(LastOperateENUM.RECHARGE.getCode());
        seVirtualCard.setLastOperateTime(new Date());
        Integer rec2 = seVirtualCardMapper.updateByPrimaryKeySelective(seVirtualCard);
        if (rec2 == null) {
            return BaseResponseUtils.buildFail(WechatResultCode.RECHARGE_FAIL.getMessage());
        }
        return BaseResponseUtils.buildSuccess(true);
    }

    public Integer updateVCRecharge(SeVcRecharge po) {
        // Selective update of an already loaded recharge row; unlike the order-number overload, it
        // changes no card balance.
        return seVcRechargeMapper.updateByPrimaryKeySelective(po);
    }

    /**
     * 根据虚拟卡id获取充值记录、退款记录
     *
     * @param virtualId
     * @return
     */
    public List<VoOrders> selectOrders(Long virtualId) {
        return seVcRechargeMapper.getOrders(virtualId);
    }

    /**
     * 通过退款id获取退款信息
     *
     * @param refundId
     * @return
     */
    public SeVcRefund selectRefundByRefundId(Long refundId){
        return seVcRefundMapper.selectByPrimaryKey(refundId);
    }

    public Long addRefund(SeVcRefund po) {
        seVcRefundMapper.insert(po);
        // Returns the key the insert wrote back into po.
        return po.getId();
    }

    public Integer updateRefund(SeVcRefund po) {
        return seVcRefundMapper.updateByPrimaryKeySelective(po);
    }

    /**
     * 查询该订单对应的所有退款金额列表
     *
     * @param orderNumber
     * @return
     */
    public List<Integer> selectRefundAmount(String orderNumber) {
        return seVcRefundMapper.getRefundAmount(orderNumber);
    }

    public Long addRefundItem(SeVcRefundItem po) {
        seVcRefundItemMapper.insert(po);
        // Returns the refund id carried on the item, not a key generated for the item itself.
        return po.getRefundId();
    }

    public Integer updateRefundItem(SeVcRefundItem po) {
        return seVcRefundItemMapper.updateByPrimaryKeySelective(po);
    }

    /**
     * 生成新的退款订单编号
     *
     * @param orderNumber
     * @return
     */
    public String generateRefundNumber(String orderNumber) {
        // Refund numbers are the order number followed by a two-digit counter. A null lookup means
        // no refund yet and gives the suffix 01; otherwise the text after the order-number prefix
        // is parsed and incremented. For example, order A123 with last refund A12303 gives A12304.
        String refundNumber = seVcRefundItemMapper.getLastRefundNumber(orderNumber);
        if (refundNumber == null) {
            return orderNumber + "01";
        }
        String numberPart = refundNumber.substring(orderNumber.length()).trim();
        // %02d pads but does not truncate, so a counter of 99 is followed by 100.
        String formattedNumber = String.format("%02d", (Integer.parseInt(numberPart) + 1));
        return orderNumber + formattedNumber;
    }

    /**
     * 根据订单编号查询充值记录的充值金额
     *
     * @param orderNumber 订单编号
     * @return 充值金额，如果不存在则返回null
     */
    public Double getRechargeAmountByOrderNumber(String orderNumber) {
        return seVcRechargeMapper.getRechargeAmountByOrderNumber(orderNumber);
    }

    /**
     * 查退款录入表中某退款单中尚未退款的数量
     *
     * @param refundNumber
     * @return
     */
    public Integer getNoRefundedCount(String refundNumber) {
        return seVcRefundItemMapper.getNoRefundedCount(refundNumber);
    }

    /**
     * 获取退款录入表中某退款单的退款id
     *
     * @param refundNumber
     * @return
     */
    public Long getRefundIdByRefundNumber(String refundNumber) {
        return seVcRefundItemMapper.getRefundIdByRefundNumber(refundNumber);
    }
    /**
     * 获取该虚拟卡充值记录
     *
     * @param dtoVcRecharge
     * @return
     */
    public QueryResultVo<List<VoVcRecharge>> getVcRechargeRecords(QoVcRecharge dtoVcRecharge) {
        // Turns the query object into a map of its properties, so the same map feeds both the
        // count query and the list query.
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(dtoVcRecharge);
        Long itemTotal = seVirtualCardMapper.getRechargeRecordCount(params);
        QueryResultVo<List<VoVcRecharge>> rsVo = new QueryResultVo<>();

        // Paging values are copied from the query before calculateAndSet, which runs between the
        // count and the list query. It receives the total and the same params map that the list
        // query then uses.
        rsVo.pageSize = dtoVcRecharge.pageSize;
        rsVo.pageCurr = dtoVcRecharge.pageCurr;

        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = seVirtualCardMapper.getVcRechargeRecords(params);
        return rsVo;
    }

    public Long insertVcOperate(SeVcOperate po) {
        seVcOperateMapper.insert(po);
        // Returns the key the insert wrote back into po; the controller treats null as a failed
        // log write.
        return po.getId();
    }

    public List<VoRechargeProfile> getRechargeProfiles() {
        return seRechargeProfileMapper.getRechargeProfiles();
    }
}
