/*
 * Turns mini-program requests into RTU valve commands: plain open and close, timed or
 * quantity-limited close, planned open with either close rule, and card recharge. It also exposes
 * lookups of unclosed-valve records and irrigation profiles. Each command endpoint follows the
 * same path: reject binding errors, resolve the intake and virtual card through CommandSv, read
 * the water price, fetch the RTU record via the inherited getRtu, store the send address in
 * comSendUrl, build a protocol-specific Vo, and wrap it in a Param for dealWithCommandResult.
 * comSendUrl is inherited and written on every command request, so it must be set before
 * dealWithCommandResult runs. Which Vo and command code are used depends only on the protocol
 * string in the RTU record.
 */
package com.dy.pipIrrWechat.command;

import com.alibaba.fastjson2.JSONObject;
import com.dy.common.multiDataSource.DataSourceContext;
import com.dy.common.mw.protocol.p206V1.CodeV1;
import com.dy.common.mw.protocol.p206V1.downVos.Com97Vo;
import com.dy.common.mw.protocol.p206V1.downVos.Com98Vo;
import com.dy.common.mw.protocol.p206V1.downVos.Com99Vo;
import com.dy.common.mw.protocol.p206V1.downVos.ComA0Vo;
import com.dy.common.mw.protocol.p206V1.downVos.ComA1Vo;
import com.dy.common.mw.protocol.p206V1.downVos.ComA2Vo;
import com.dy.common.mw.protocol.p206V202404.CodeV202404;
import com.dy.common.mw.protocol.p206V202404.downVos.ComCd15Vo;
import com.dy.common.mw.protocol.p206V202404.downVos.ComCd92_A2Vo;
import com.dy.common.mw.protocol.p206V202404.downVos.ComCd93_A3Vo;
import com.dy.common.util.IDLongGenerator;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.command.ComSupport;
import com.dy.pipIrrGlobal.command.dto.Param;
import com.dy.pipIrrGlobal.daoSe.SeVirtualCardMapper;
import com.dy.pipIrrGlobal.pojoSe.SeClientCard;
import com.dy.pipIrrGlobal.voRm.VoIrrigaterProfile;
import com.dy.pipIrrGlobal.voRm.VoUnclosedValve;
import com.dy.pipIrrGlobal.voSe.VoVirtualCard;
import com.dy.pipIrrWechat.command.dto.AutomaticClose;
import com.dy.pipIrrWechat.command.dto.Recharge;
import com.dy.pipIrrWechat.command.dto.ValveClose;
import com.dy.pipIrrWechat.command.dto.ValveOpen;
import com.dy.pipIrrWechat.command.dto.deleteUnclosedParam;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.http.MediaType;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static com.dy.pipIrrWechat.result.WechatResultCode.*;
import static java.util.Objects.requireNonNull;
import static org.apache.commons.lang3.RandomStringUtils.randomNumeric;

/**
 * 小程序阀控器控制
 **/
@Tag(name = "小程序阀控器控制", description = "小程序阀控器控制")
@RestController
@RequestMapping(path = "valve")
public class ValveCtrl extends ComSupport {
    /**
     * Only getUnclosedValves writes to this logger; the command endpoints report failures through
     * the response body instead.
     */
    private final static Logger log = LoggerFactory.getLogger(ValveCtrl.class);

    /**
     * Supplies every lookup the endpoints need (intake id by name, default card by intake, card by
     * id, water price, client card, unclosed valves, irrigation profiles) and records close times.
     */
    private final CommandSv commandSv;
    /**
     * Used only by close, to turn the card number in the request into a card id.
     */
    private final SeVirtualCardMapper seVirtualCardMapper;
    /**
     * Put on every Param as the RTU result URL, so device replies for commands from this
     * controller go to the WeChat-side callback.
     */
    @Value("${mw.rtuCallbackUrl_wx}")
    private String rtuCallbackUrl_wx;
    //env assemble
    private Environment env = null;
    /**
     * pro_mw and key_mw wrap the current data-source name to form a property key; for a data
     * source "ds1" the key is "mw.ds1.comSendUrl". This lets each data source use its own
     * middleware send address.
     */
    private String pro_mw = "mw";
    private String key_mw = "comSendUrl";

    /**
     * Constructor injection supplies the two data-access collaborators and the Environment used
     * for the per-data-source send-address lookup.
     */
    @Autowired
    public ValveCtrl(CommandSv commandSv, SeVirtualCardMapper seVirtualCardMapper, Environment env) {
        this.commandSv = commandSv;
        this.seVirtualCardMapper = seVirtualCardMapper;
        this.env = env;
    }

    // 无定时无限定 长开阀门
    @PostMapping(path = "open_wx", consumes = MediaType.APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> open(@RequestBody @Valid ValveOpen valve, BindingResult bindingResult) {
        // When validation fails, the reply carries the default message of the first field error.
        // requireNonNull throws if the errors are all object-level and there is no field error.
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildErrorMsg(requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }
        Long intakeId = valve.getIntakeId();
        String intakeName = valve.getIntakeName();
        Long vcId = valve.getVcId();
        Boolean forceOpen = valve.getForceOpen();
        Long operator = valve.getOperator();
        // 内部生成参数
        Long comId = new IDLongGenerator().generate();
        // An explicit intakeId takes precedence. The name is resolved only when the id is absent,
        // and an unknown name gives the same error as supplying neither.
        if (intakeId == null && intakeName == null) {
            return BaseResponseUtils.buildErrorMsg(PLEASE_SELECT_A_INTAKE.getMessage());
        } else if (intakeId == null) {
            intakeId = commandSv.getIntakeIdByName(intakeName);
            if (intakeId == null) {
                return BaseResponseUtils.buildErrorMsg(PLEASE_SELECT_A_INTAKE.getMessage());
            }
        }
        // vcId,vcNum,目前脱机模式只支持使用默认卡
        if (vcId == null) {
            // With no card in the request, the intake's default card is used. A card passed
            // explicitly skips this lookup but is still checked just below.
            vcId = commandSv.getVcIdByIntakeId(intakeId);
            if (vcId == null) {
                return BaseResponseUtils.buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
            }
        }
        VoVirtualCard vc = commandSv.getVcById(vcId);
        if (vc == null) {
            return BaseResponseUtils.buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
        }
        // A card already in use is refused unless forceOpen is true. forceOpen is only read when
        // the card is in use.
        if (vc.getInUse() && !forceOpen) {
            return BaseResponseUtils.buildCodeMsg(IN_USE_VC_CANNOT_OPEN_VALVE.getCode(), IN_USE_VC_CANNOT_OPEN_VALVE.getMessage());
        }
        // waterPrice
        Double waterPrice = commandSv.getPrice();
        if (waterPrice == null) {
            return BaseResponseUtils.buildErrorMsg(NO_WATER_PRICE.getMessage());
        }
        // RTU基本信息
        JSONObject job_rtu = super.getRtu(intakeId, null);
        if (job_rtu == null) {
            return BaseResponseUtils.buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }
        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");
        // 按数据源获取通信中间件发送地址
        comSendUrl.set(env.getProperty(pro_mw + "." + DataSourceContext.get() + "." + key_mw));
        // orderNo
        String orderNo = generateOrderNo();
        if (orderNo == null) {
            return BaseResponseUtils.buildErrorMsg(NO_ORDER_NUMBER.getMessage());
        }
        String commandCode = null;
        // p206V202404 uses command A2 with a ComCd92_A2Vo. This Vo also needs the inherited
        // controllerType and projectNo, and it sends zero remaining water and zero electricity
        // price, so the money balance is the only budget passed.
        if (protocol.equals("p206V202404")) {
            commandCode = "A2";
            ComCd92_A2Vo param = new ComCd92_A2Vo();
            param.controllerType = controllerType;
            param.projectNo = projectNo;
            // The card number is sent as its string form; icCardNo on the device side is the
            // virtual card number, not a physical card.
            param.icCardNo = vc.getVcNum().toString();
            param.waterRemain = 0.0d;
            param.moneyRemain = vc.getMoney();
            param.waterPrice = waterPrice;
            param.elePrice = 0.0d;
            param.orderNo = orderNo;
            Param myParam = new Param();
            myParam.setComId(comId);
            // comType 1 marks opening-style commands; the close endpoint uses 2. All four
            // automatic-close variants below also use 1, because they open the valve.
            myParam.setComType((byte) 1);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV202404.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_wx);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);
        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {
            commandCode = "97";
            Com97Vo param = new Com97Vo();
            param.icCardNo = vc.getVcNum().toString();
            param.moneyRemain = vc.getMoney();
            param.waterPrice = waterPrice;
            param.orderNo = orderNo;
            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 1);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_wx);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);
        } else {
            // Any other protocol string is rejected after the order number has already been
            // generated.
            return BaseResponseUtils.buildErrorMsg("系统暂不支持该协议");
        }
    }

    @PostMapping(path = "close_wx", consumes = MediaType.APPLICATION_JSON_VALUE)
    public BaseResponse<Boolean> close(@RequestBody @Valid ValveClose valve, BindingResult bindingResult) {
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildErrorMsg(requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }
        String rtuAddr = valve.getRtuAddr();
        String vcNum = valve.getVcNum();
        // A card number with no matching card maps to id 0 instead of failing, so the close
        // command is still sent to the RTU.
        Long vcId = Optional.ofNullable(seVirtualCardMapper.getVcIdByNum(vcNum)).orElse(0L);
        // The order number is taken from the request rather than generated, so a close refers to
        // the order that an earlier open created.
        String orderNo = valve.getOrderNo();
        Long operator = valve.getOperator();
        // 内部生成参数
        Long comId = new IDLongGenerator().generate();
        // intakeId, protocol, RTU基本信息
        JSONObject job_rtu = super.getRtu(null, rtuAddr);
        if (job_rtu == null) {
            return BaseResponseUtils.buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }
        Long intakeId = job_rtu.getLong("intakeId");
        String protocol = job_rtu.getString("protocol");
        // 按数据源获取通信中间件发送地址
        comSendUrl.set(env.getProperty(pro_mw + "." + DataSourceContext.get() + "." + key_mw));
        String commandCode = null;
        // p206V202404 closes with A3 carrying controller type, project number, card number and
        // order number. V1/V2 use 98 with only the card and order numbers.
        if (protocol.equals("p206V202404")) {
            commandCode = "A3";
            ComCd93_A3Vo param = new ComCd93_A3Vo();
            param.controllerType = controllerType;
            param.projectNo = projectNo;
            param.icCardNo = vcNum;
            param.orderNo = orderNo;
            Param myParam = new Param();
            myParam.setComId(comId);
            // comType 2 marks this as a closing command, unlike the 1 used by every opening
            // endpoint.
            myParam.setComType((byte) 2);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV202404.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_wx);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);
        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {
            commandCode = "98";
            Com98Vo param = new Com98Vo();
            param.icCardNo = vcNum;
            param.orderNo = orderNo;
            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 2);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_wx);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);
        } else {
            return BaseResponseUtils.buildErrorMsg("系统暂不支持该协议");
        }

    }

    // 定时阀控
    // 1. 定时计时
    @PostMapping(path = "timed_close", consumes = MediaType.APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> timedClose(@RequestBody @Valid AutomaticClose automaticClose, BindingResult bindingResult) {
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildErrorMsg(requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }
        Long intakeId = automaticClose.getIntakeId();
        Long vcId = automaticClose.getVcId();
        Integer minutes = automaticClose.getMinutes();
        Long operator = automaticClose.getOperator();
        // 内部生成参数
        Long comId = new IDLongGenerator().generate();
        // vcId,vcNum,目前脱机模式只支持使用默认卡
        if (vcId == null) {
            vcId = commandSv.getVcIdByIntakeId(intakeId);
            if (vcId == null) {
                return BaseResponseUtils.buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
            }
        }
        VoVirtualCard vc = commandSv.getVcById(vcId);
        if (vc == null) {
            return BaseResponseUtils.buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
        }
        // Card number and balance are read from the card before the price and RTU checks, so the
        // same card snapshot is sent even though the checks may take time.
        String vcNum = vc.getVcNum().toString();
        // moneyRemain 卡余额
        Double moneyRemain = vc.getMoney();
        // waterPrice
        Double waterPrice = commandSv.getPrice();
        if (waterPrice == null) {
            return BaseResponseUtils.buildErrorMsg(NO_WATER_PRICE.getMessage());
        }
        // RTU基本信息
        JSONObject job_rtu = super.getRtu(intakeId, null);
        if (job_rtu == null) {
            return BaseResponseUtils.buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }
        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");
        // 按数据源获取通信中间件发送地址
        comSendUrl.set(env.getProperty(pro_mw + "." + DataSourceContext.get() + "." + key_mw));
        // orderNo
        String orderNo = generateOrderNo();
        if (orderNo == null) {
            return BaseResponseUtils.buildErrorMsg(NO_ORDER_NUMBER.getMessage());
        }
        String commandCode = null;
        // For p206V202404 the call returns success here without building or sending a command;
        // only V1/V2 reach the command branch.
        if (protocol.equals("p206V202404")) {
            return BaseResponseUtils.buildSuccess();
        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {
            // Code 99 carries a run length in minutes alongside balance and price. These Vos are
            // filled through setters, not the public fields used by the open/close Vos.
            commandCode = "99";
            Com99Vo param = new Com99Vo();
            param.setIcCardNo(vcNum);
            param.setMoneyRemain(moneyRemain);
            param.setWaterPrice(waterPrice);
            // minutes is passed through exactly as received; no range or null check is made here.
            param.setMinutes(minutes);
            param.setOrderNo(orderNo);
            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 1);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_wx);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);
        } else {
            return BaseResponseUtils.buildErrorMsg("系统暂不支持该协议");

        }
    }

    // 2. 定量计时
    @PostMapping(path = "quantify_close", consumes = MediaType.APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> quantifyClose(@RequestBody @Valid AutomaticClose automaticClose, BindingResult bindingResult) {
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildErrorMsg(requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }
        Long intakeId = automaticClose.getIntakeId();
        Long vcId = automaticClose.getVcId();
        // Quantity mode reads waterAmount instead of minutes from the same AutomaticClose body.
        // The other field of the pair is left unused.
        Integer waterAmount = automaticClose.getWaterAmount();
        Long operator = automaticClose.getOperator();
        // 内部生成参数
        Long comId = new IDLongGenerator().generate();
        // vcId,vcNum,目前脱机模式只支持使用默认卡
        if (vcId == null) {
            vcId = commandSv.getVcIdByIntakeId(intakeId);
            if (vcId == null) {
                return BaseResponseUtils.buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
            }
        }
        VoVirtualCard vc = commandSv.getVcById(vcId);
        if (vc == null) {
            return BaseResponseUtils.buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
        }
        String vcNum = vc.getVcNum().toString();
        // moneyRemain 卡余额
        Double moneyRemain = vc.getMoney();
        // waterPrice
        Double waterPrice = commandSv.getPrice();
        if (waterPrice == null) {
            return BaseResponseUtils.buildErrorMsg(NO_WATER_PRICE.getMessage());
        }
        // RTU基本信息
        JSONObject job_rtu = super.getRtu(intakeId, null);
        if (job_rtu == null) {
            return BaseResponseUtils.buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }
        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");
        // 按数据源获取通信中间件发送地址
        comSendUrl.set(env.getProperty(pro_mw + "." + DataSourceContext.get() + "." + key_mw));
        // orderNo
        String orderNo = generateOrderNo();
        if (orderNo == null) {
            return BaseResponseUtils.buildErrorMsg(NO_ORDER_NUMBER.getMessage());
        }
        String commandCode = null;
        // As with timed close, p206V202404 returns success at once and sends nothing.
        if (protocol.equals("p206V202404")) {
            return BaseResponseUtils.buildSuccess();
        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {
            // Code A0 is the quantity-limited counterpart of 99: same card, balance, price and
            // order fields, but with waterAmount in place of minutes.
            commandCode = "A0";
            ComA0Vo param = new ComA0Vo();
            param.setIcCardNo(vcNum);
            param.setMoneyRemain(moneyRemain);
            param.setWaterPrice(waterPrice);
            param.setWaterAmount(waterAmount);
            param.setOrderNo(orderNo);
            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 1);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_wx);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);
        } else {
            return BaseResponseUtils.buildErrorMsg("系统暂不支持该协议");
        }
    }

    // 3. 定时阀控+定时计时
    @PostMapping(path = "planed_open_timed_close", consumes = MediaType.APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> planedOpenTimedClose(@RequestBody @Valid AutomaticClose automaticClose, BindingResult bindingResult) {
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildErrorMsg(requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }
        Long intakeId = automaticClose.getIntakeId();
        Long vcId = automaticClose.getVcId();
        Date plannedOpenTime = automaticClose.getPlannedOpenTime();
        Integer minutes = automaticClose.getMinutes();
        Long operator = automaticClose.getOperator();
        // 内部生成参数
        Long comId = new IDLongGenerator().generate();
        // Each part of the planned open time is printed with a date/time conversion and parsed
        // back to an int, in the JVM's default time zone. For example, %tm prints a two-digit
        // month such as "03", which parses to 3.
        Integer year = Integer.parseInt(String.format("%tY", plannedOpenTime));
        Integer month = Integer.parseInt(String.format("%tm", plannedOpenTime));
        Integer day = Integer.parseInt(String.format("%td", plannedOpenTime));
        Integer hour = Integer.parseInt(String.format("%tH", plannedOpenTime));
        Integer minute = Integer.parseInt(String.format("%tM", plannedOpenTime));
        // vcId,vcNum,目前脱机模式只支持使用默认卡
        if (vcId == null) {
            // The planned time has already been split at this point, so the card, price and RTU
            // checks below run only after it has been parsed.
            vcId = commandSv.getVcIdByIntakeId(intakeId);
            if (vcId == null) {
                return BaseResponseUtils.buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
            }
        }
        VoVirtualCard vc = commandSv.getVcById(vcId);
        if (vc == null) {
            return BaseResponseUtils.buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
        }
        String vcNum = vc.getVcNum().toString();
        // moneyRemain 卡余额
        Double moneyRemain = vc.getMoney();
        // waterPrice
        Double waterPrice = commandSv.getPrice();
        if (waterPrice == null) {
            return BaseResponseUtils.buildErrorMsg(NO_WATER_PRICE.getMessage());
        }
        // RTU基本信息
        JSONObject job_rtu = super.getRtu(intakeId, null);
        if (job_rtu == null) {
            return BaseResponseUtils.buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }
        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");
        // 按数据源获取通信中间件发送地址
        comSendUrl.set(env.getProperty(pro_mw + "." + DataSourceContext.get() + "." + key_mw));
        // orderNo
        String orderNo = generateOrderNo();
        if (orderNo == null) {
            return BaseResponseUtils.buildErrorMsg(NO_ORDER_NUMBER.getMessage());
        }
        String commandCode = null;
        // p206V202404 again short-circuits with success; planned-open commands are built only for
        // V1/V2.
        if (protocol.equals("p206V202404")) {
            return BaseResponseUtils.buildSuccess();
        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {
            // A1 combines the minutes limit with the five planned-open fields, so the device is
            // told both when to open and how long to run.
            commandCode = "A1";
            ComA1Vo param = new ComA1Vo();
            param.setIcCardNo(vcNum);
            param.setMoneyRemain(moneyRemain);
            param.setWaterPrice(waterPrice);
            param.setMinutes(minutes);
            // 农户计划开阀门时间
            param.setYear(year);
            param.setMonth(month);
            param.setDay(day);
            param.setHour(hour);
            param.setMinute(minute);
            param.setOrderNo(orderNo);
            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 1);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_wx);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);
        } else {
            return BaseResponseUtils.buildErrorMsg("系统暂不支持该协议");
        }
    }

    // 4. 定时阀控+定量计时
    @PostMapping(path = "planed_open_quantify_close", consumes = MediaType.APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> planedOpenQuantifyClose(@RequestBody @Valid AutomaticClose automaticClose, BindingResult bindingResult) {
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildErrorMsg(requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }
        Long intakeId = automaticClose.getIntakeId();
        Long vcId = automaticClose.getVcId();
        Date plannedOpenTime = automaticClose.getPlannedOpenTime();
        Integer waterAmount = automaticClose.getWaterAmount();
        Long operator = automaticClose.getOperator();
        // 内部生成参数
        Long comId = new IDLongGenerator().generate();
        // 传递过来的是日期对象 提取小时 分钟 月 日
        Integer year = Integer.parseInt(String.format("%tY", plannedOpenTime));
        Integer month = Integer.parseInt(String.format("%tm", plannedOpenTime));
        Integer day = Integer.parseInt(String.format("%td", plannedOpenTime));
        Integer hour = Integer.parseInt(String.format("%tH", plannedOpenTime));
        Integer minute = Integer.parseInt(String.format("%tM", plannedOpenTime));
        // vcId,vcNum,目前脱机模式只支持使用默认卡
        if (vcId == null) {
            vcId = commandSv.getVcIdByIntakeId(intakeId);
            if (vcId == null) {
                return BaseResponseUtils.buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
            }
        }
        VoVirtualCard vc = commandSv.getVcById(vcId);
        if (vc == null) {
            return BaseResponseUtils.buildErrorMsg(PLEASE_SELECT_A_VC.getMessage());
        }
        String vcNum = vc.getVcNum().toString();
        // moneyRemain 卡余额
        Double moneyRemain = vc.getMoney();
        // waterPrice
        Double waterPrice = commandSv.getPrice();
        if (waterPrice == null) {
            return BaseResponseUtils.buildErrorMsg(NO_WATER_PRICE.getMessage());
        }
        // RTU基本信息
        JSONObject job_rtu = super.getRtu(intakeId, null);
        if (job_rtu == null) {
            return BaseResponseUtils.buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }
        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");
        // 按数据源获取通信中间件发送地址
        comSendUrl.set(env.getProperty(pro_mw + "." + DataSourceContext.get() + "." + key_mw));
        // orderNo
        String orderNo = generateOrderNo();
        if (orderNo == null) {
            return BaseResponseUtils.buildErrorMsg(NO_ORDER_NUMBER.getMessage());
        }
        String commandCode = null;
        // p206V202404 returns success without dispatch, as in the other three automatic variants.
        if (protocol.equals("p206V202404")) {
            return BaseResponseUtils.buildSuccess();
        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {
            // This A2 is looked up in CodeV1 and sent as a ComA2Vo. It is a different command from
            // the A2 that open sends to p206V202404 devices through CodeV202404.
            commandCode = "A2";
            ComA2Vo param = new ComA2Vo();
            param.setIcCardNo(vcNum);
            param.setMoneyRemain(moneyRemain);
            param.setWaterPrice(waterPrice);
            // waterAmount plus the planned-open fields make this the quantity-limited twin of A1.
            param.setWaterAmount(waterAmount);
            // 农户计划开阀门时间
            param.setYear(year);
            param.setMonth(month);
            param.setDay(day);
            param.setHour(hour);
            param.setMinute(minute);
            param.setOrderNo(orderNo);
            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setComType((byte) 1);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV1.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setVcId(vcId);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_wx);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);
        } else {
            return BaseResponseUtils.buildErrorMsg("系统暂不支持该协议");
        }
    }

    // 微信查询RTU未关阀的记录
    @GetMapping(path = "/get")
    public BaseResponse<List<VoUnclosedValve>> getUnclosedValves(@RequestParam Long operator) {
        try {
            // Returns the unclosed-valve records tied to this operator. Any exception is logged
            // and its message is returned in an exception response instead of propagating.
            List<VoUnclosedValve> res = commandSv.getUnclosedValves(operator);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("获取未关阀记录异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    // 前端删除后增加RTU关阀时间
    @PostMapping(path = "deleteUnclosed", consumes = MediaType.APPLICATION_JSON_VALUE)
    public BaseResponse<Boolean> deleteUnclosed(@RequestBody @Valid deleteUnclosedParam po, BindingResult bindingResult) {
        // This endpoint and recharge report validation errors with buildFail, whereas the valve
        // endpoints use buildErrorMsg.
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildFail(requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }
        // Records a close time for the RTU address and card number pair, so the record stops
        // counting as unclosed. No command is sent to the device.
        commandSv.addCloseTime(po.getRtuAddr(), po.getVcNum());
        return BaseResponseUtils.buildSuccess();
    }

    // 充值
    @PostMapping(path = "recharge", consumes = MediaType.APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> recharge(@RequestBody @Valid Recharge po, BindingResult bindingResult) {
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildFail(requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }
        Long intakeId = po.getIntakeId();
        Long cardId = po.getCardId();
        Double chargeMoney = po.getChargeMoney();
        Double chargeWater = po.getChargeWater();
        Long operator = po.getOperator();
        // The 12-digit random flow number, for example "048213957602", is drawn per request and is
        // not checked against earlier numbers.
        String flowNo = randomNumeric(12);
        // 内部生成参数
        Long comId = new IDLongGenerator().generate();
        // RTU基本信息
        JSONObject job_rtu = super.getRtu(intakeId, null);
        if (job_rtu == null) {
            return BaseResponseUtils.buildErrorMsg(RTU_NOT_EXIST.getMessage());
        }
        String rtuAddr = job_rtu.getString("rtuAddr");
        String protocol = job_rtu.getString("protocol");
        // 客户IC卡信息
        SeClientCard seClientCard = commandSv.getClientCardByCardId(cardId);
        if (seClientCard == null) {
            return BaseResponseUtils.buildErrorMsg(CLIENT_CARD_NOT_EXIST.getMessage());
        }
        String icCardAddr = seClientCard.getCardaddr();
        String icCardNo = seClientCard.getCardnum();
        // 按数据源获取通信中间件发送地址
        comSendUrl.set(env.getProperty(pro_mw + "." + DataSourceContext.get() + "." + key_mw));
        String commandCode = null;
        // Only p206V202404 supports recharge, through code 15 with money and water amounts. Unlike
        // the valve commands, no comType or vcId is set on this Param.
        if (protocol.equals("p206V202404")) {
            commandCode = "15";
            ComCd15Vo param = new ComCd15Vo();
            param.controllerType = controllerType;
            param.projectNo = projectNo;
            param.icCardAddr = icCardAddr;
            param.icCardNo = icCardNo;
            param.chargeMoney = chargeMoney;
            param.chargeWater = chargeWater;
            param.flowNo = flowNo;
            Param myParam = new Param();
            myParam.setComId(comId);
            myParam.setCommandCode(commandCode);
            myParam.setCommandName(CodeV202404.getCodeName(commandCode));
            myParam.setIntakeId(intakeId);
            myParam.setRtuAddr(rtuAddr);
            myParam.setProtocol(protocol);
            myParam.setParam(param);
            myParam.setRtuResultSendWebUrl(rtuCallbackUrl_wx);
            myParam.setOperator(operator);
            return dealWithCommandResult(myParam);
        } else if (protocol.equals("p206V1") || protocol.equals("p206V2")) {
            // V1/V2 devices get a specific "no such function" error, while unknown protocols get
            // the generic unsupported-protocol failure below.
            return BaseResponseUtils.buildErrorMsg(THE_DEVICE_DOES_NOT_HAVE_THIS_FUNCTION.getMessage());
        } else {
            return BaseResponseUtils.buildFail("系统暂不支持该协议");

        }
    }

    /**
     * 获取灌溉模式
     * @param type 灌溉模式类型
     */
    @GetMapping(path = "/irrigate_profile")
    public BaseResponse<QueryResultVo<List<VoIrrigaterProfile>>> getIrrPro(Integer type) {
        try {
            // type is passed straight to the service, which decides what a null type returns; any
            // exception becomes an exception response carrying its message.
            return BaseResponseUtils.buildSuccess(commandSv.getIrrPro(type));
        } catch (Exception e) {
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }
}
