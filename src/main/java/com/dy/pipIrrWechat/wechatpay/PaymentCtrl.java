/*
 * Exposes the HTTP endpoints for a WeChat mini-program payment flow, each a step in the order a
 * client calls them. getSessionId exchanges a login code for an openid and stores it against a
 * client found by phone number; the stored row's id is the session id that placeOrder later takes.
 * placeOrder records a pending recharge and an operation entry for a virtual card, then asks the
 * WeChat Pay JSAPI endpoint for a prepay order, and signAgain signs that prepay id for the
 * client-side payment call. orderNotify receives WeChat's signed callbacks, checks their age,
 * signature and serial, decrypts the resource and marks the recharge paid or the refund items
 * refunded. The endpoints share only the injected services and the PayInfo settings.
 */
package com.dy.pipIrrWechat.wechatpay;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.multiDataSource.DataSourceContext;
import com.dy.common.util.AES;
import com.dy.common.webUtil.BaseResponse;
import com.dy.pipIrrGlobal.cert.WxCertUtil;
import com.dy.pipIrrGlobal.pojoSe.SeOpenId;
import com.dy.pipIrrGlobal.pojoSe.SeVcOperate;
import com.dy.pipIrrGlobal.pojoSe.SeVcRecharge;
import com.dy.pipIrrGlobal.pojoSe.SeVcRefund;
import com.dy.pipIrrGlobal.pojoSe.SeVcRefundItem;
import com.dy.pipIrrGlobal.pojoSe.SeVirtualCard;
import com.dy.pipIrrGlobal.pojoSe.SeWechatpay;
import com.dy.pipIrrGlobal.voSe.VoClient;
import com.dy.pipIrrWechat.result.WechatResultCode;
import com.dy.pipIrrWechat.util.AesUtil;
import com.dy.pipIrrWechat.util.PayHelper;
import com.dy.pipIrrWechat.util.RestTemplateUtil;
import com.dy.pipIrrWechat.virtualCard.VirtualCardSv;
import com.dy.pipIrrWechat.virtualCard.dto.DtoVirtualCard;
import com.dy.pipIrrWechat.virtualCard.enums.LastOperateENUM;
import com.dy.pipIrrWechat.virtualCard.enums.OrderStateENUM;
import com.dy.pipIrrWechat.virtualCard.enums.RefundItemStateENUM;
import com.dy.pipIrrWechat.wechatpay.dto.Code2Session;
import com.dy.pipIrrWechat.wechatpay.dto.DtoOrder;
import com.dy.pipIrrWechat.wechatpay.dto.NotifyResource;
import com.dy.pipIrrWechat.wechatpay.dto.OrderNotify;
import com.dy.pipIrrWechat.wechatpay.dto.Wechatpay;
import com.dy.pipIrrWechat.wechatpay.enums.RefundStatusENUM;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.io.BufferedReader;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ResourceLoader;
import org.springframework.http.HttpHeaders;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static com.dy.common.webUtil.BaseResponseUtils.CODE_SUCCESS;
import static com.dy.common.webUtil.BaseResponseUtils.buildError;
import static com.dy.common.webUtil.BaseResponseUtils.buildErrorMsg;
import static com.dy.common.webUtil.BaseResponseUtils.buildFail;
import static com.dy.common.webUtil.BaseResponseUtils.buildSuccess;
import static java.util.Objects.requireNonNull;

/**
 * Spring REST controller under the "payment" path; every endpoint returns a BaseResponse except
 * orderNotify, which answers in the code/message JSON shape that WeChat expects.
 */
@Tag(name = "微信支付管理",description = "微信支付各种操作")
@RestController
@RequestMapping(path = "payment")
public class PaymentCtrl {

    private static final Logger log = LoggerFactory.getLogger(PaymentCtrl.class);

    /**
     * Exchanges a mini-program js_code for an openid and session key, then links them to the
     * client whose phone number was sent; the id of the stored row is returned as the session id.
     */
    @Operation(summary = "登录凭证校验", description = "登录凭证校验")
    @ApiResponses(
            @ApiResponse(responseCode = "0001",description="操作结果：true：成功，false：失败（BaseResponse.content）"
                    , content = @Content(mediaType = "application/json", schema = @Schema(implementation = Boolean.class)))
    )
    @PostMapping(path = "getSessionId")
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> getSessionId(@RequestBody @Valid Code2Session code2Session, BindingResult bindingResult) throws Exception {
        // Reports only the first field validation error, taken from the constraints on
        // Code2Session.
        if (bindingResult!=null && bindingResult.hasErrors()) {
            return buildFail(requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        String phoneNumber = code2Session.getPhoneNumber();
        String jsCode = code2Session.getJs_code();

        // The appid and secret come from PayInfo suppliers, so they are read at call time rather
        // than fixed when the class loads.
        Map<String,Object> queryParams = new HashMap<>();
        queryParams.put("appid",PayInfo.appid.get());
        queryParams.put("secret",PayInfo.secret.get());
        queryParams.put("js_code",jsCode);
        queryParams.put("grant_type",PayInfo.grantType);
        Map<String,String> headerParams = new HashMap<>();
        JSONObject job = restTemplateUtil.get(PayInfo.loginUrl,queryParams,headerParams);
        // A missing errcode, or an errcode of 0, counts as success; any other value stops here
        // before anything is stored.
        if(job.getLong("errcode")!=null && job.getLong("errcode")!=0L){
            return buildFail("登录凭证校验失败");
        }

        String openid = job.getString("openid");
        String sessionKey = job.getString("session_key");
        // The client is found by the phone number from the request body, not by anything WeChat
        // returned.
        Long clientId = paymentSv.getClientIdByPhone(phoneNumber);
        String SessionId = "";
        if(clientId!=null){
            SeOpenId seOpenId = new SeOpenId();
            seOpenId.setClientId(clientId);
            seOpenId.setOpenId(openid);
            seOpenId.setSessionKey(sessionKey);
            seOpenId.setCreateTime(new Date());

            // If addOpenId returns null, the call still succeeds but its content is an empty
            // string instead of a session id.
            Long rec = paymentSv.addOpenId(seOpenId);
            if (rec != null) {
                SessionId = String.valueOf(rec);
            }
            return buildSuccess(SessionId);
        }
        else{
            // Unknown phone numbers return an error and store no openid row.
            return buildError(WechatResultCode.PHONE_NUMBER_IS_ERROR.getMessage());
        }
    }

    /**
     * Downloads WeChat Pay platform certificates and runs the response signature check on them;
     * the body is not returned to the caller.
     */
    @Operation(summary = "下载平台证书", description = "下载平台证书")
    @ApiResponses(
            @ApiResponse(responseCode = "0001",description="操作结果：true：成功，false：失败（BaseResponse.content）"
                    , content = @Content(mediaType = "application/json", schema = @Schema(implementation = Boolean.class)))
    )
    @GetMapping(path = "certificates")
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> certificates() throws Exception {

        // The method and path here must be exactly the ones sent, because both are part of the
        // signed Authorization token.
        String method = "GET";

        String httpUrl = "/v3/certificates";

        String nonceStr = payHelper.generateRandomString();

        // WeChat Pay tokens use a Unix timestamp in seconds, so milliseconds are divided by 1000.
        Long timestamp = System.currentTimeMillis()/1000;

        // The merchant private key PEM is loaded on every call through the resource loader; it
        // signs the request and is passed to the verifier.
        byte[] certFileBs = WxCertUtil.getKey_pemBytes(this.resourceLoader);

        String header = PayInfo.schema + " " + payHelper.getToken(method, httpUrl, "", nonceStr, timestamp,certFileBs);

        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization",header);
        headers.put("Accept","application/json");
        JSONObject job_result = restTemplateUtil.getHeaders(PayInfo.certificates,null,headers);
        JSONObject job_headers = job_result.getJSONObject("headers");
        // Each Wechatpay-* response header may carry several values, so the first one is taken.
        String wechatpayNonce = job_headers.getJSONArray("Wechatpay-Nonce").getString(0);
        String wechatpaySerial = job_headers.getJSONArray("Wechatpay-Serial").getString(0);
        String wechatpaySignature = job_headers.getJSONArray("Wechatpay-Signature").getString(0);
        String wechatpaySignatureType = job_headers.getJSONArray("Wechatpay-Signature-Type").getString(0);
        String wechatpayTimestamp = job_headers.getJSONArray("Wechatpay-Timestamp").getString(0);
        JSONObject job_body = job_result.getJSONObject("body");
        // The string to verify is built from the response timestamp, nonce and the re-serialised
        // body JSON, then checked against the signature for the given serial; an exception thrown
        // by the check fails the call.
        String signatureStr = payHelper.responseSign(wechatpayTimestamp, wechatpayNonce, job_body.toJSONString());
        payHelper.responseSignVerify(wechatpaySerial, signatureStr, wechatpaySignature,certFileBs);

        return buildSuccess();
    }

    /**
     * Creates a pending recharge for a virtual card and places a JSAPI order with WeChat Pay. With
     * rollbackFor set to Exception, a thrown exception rolls back both inserted rows.
     */
    @PostMapping(path = "placeOrder")
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> placeOrder(@RequestBody @Valid DtoOrder order, BindingResult bindingResult)
            throws NoSuchAlgorithmException, InvalidKeySpecException, IOException, SignatureException, InvalidKeyException, Exception {
        if (bindingResult!=null && bindingResult.hasErrors()) {
            return buildFail(requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        Long sessionId = order.getSessionId();
        Long virtualId = order.getVcId();
        // The session id is the openid row id returned by getSessionId; it supplies the payer
        // openid.
        SeOpenId po = paymentSv.selectOne(sessionId);
        if(po==null){
            return buildErrorMsg(WechatResultCode.SESSION_ID_ERROR.getMessage());
        }
        String openid = po.getOpenId();

        SeVirtualCard seVirtualCard = virtualCardSv.selectVirtualCardById(virtualId);
        if(seVirtualCard==null){
            return buildErrorMsg(WechatResultCode.VIRTUAL_CARD_NOT_EXIST.getMessage());
        }

        // The client comes from the card, not the session, so the order number uses the card
        // owner's client number.
        Long clientId = seVirtualCard.getClientId();
        VoClient voClient = paymentSv.getOneClient(clientId);
        if(voClient==null){
            return buildErrorMsg(WechatResultCode.VIRTUAL_CARD_CLIENT_NOT_EXIST.getMessage());
        }
        String clientNum = voClient.getClientNum();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // Order number is the client number followed by 17 digits of year to millisecond, for
        // example client number 1234 gives 1234 then 17 digits; it is later sent as out_trade_no
        // and used to find the recharge again in the notification.
        String orderNumber = clientNum + dateFormat.format(new Date());

        DtoVirtualCard virtualCard = new DtoVirtualCard();
        virtualCard.setVirtualId(virtualId);
        virtualCard.setClientId(clientId);
        virtualCard.setOrderNumber(orderNumber);
        virtualCard.setRechargeAmount(order.getRechargeAmount());
        Long rechargeId = virtualCardSv.insertVCRecharge(virtualCard);
        // insertVCRecharge answers -1 when there is no account and 0 when the insert fails; any
        // other value is taken as the new recharge id.
        if (rechargeId.equals(-1L)){
            return buildFail(WechatResultCode.NO_ACCOUNT.getMessage());
        }
        if (rechargeId.equals(0L)){
            return buildFail(WechatResultCode.RECHARGE_FAIL.getMessage());
        }

        SeVcOperate seVcOperate = new SeVcOperate();
        seVcOperate.setVcId(virtualId);
        seVcOperate.setClientId(clientId);
        seVcOperate.setOperateType(LastOperateENUM.RECHARGE.getCode());
        seVcOperate.setRechargeId(rechargeId);
        seVcOperate.setOperator(clientId);
        seVcOperate.setOperateTime(new Date());
        // The operation log links the card, client and recharge id; the client id is also written
        // as the operator.
        Long vcOperateId = virtualCardSv.insertVcOperate(seVcOperate);
        if (vcOperateId==null) {
            return buildErrorMsg(WechatResultCode.RECHARGE_ADD_FAIL.getMessage());
        }

        JSONObject job_body = new JSONObject();
        job_body.put("appid",PayInfo.appid.get());
        job_body.put("mchid",PayInfo.mchid.get());
        job_body.put("description",PayInfo.description);
        job_body.put("out_trade_no",orderNumber);

        // The current data source key travels to WeChat in attach and comes back in the payment
        // notification, where it selects the data source again.
        job_body.put("attach", DataSourceContext.get());

        job_body.put("notify_url",PayInfo.notifyUrl.get());
        // Worked case: for 0.29 yuan, 0.29 * 100 is 28.999999999999996 in double arithmetic;
        // Math.round gives 29 where a plain cast would give 28.
        JSONObject job_amount = new JSONObject();
        // amount in fen, rounded to avoid floating-point truncation
        job_amount.put("total",(int) Math.round(order.getRechargeAmount() * 100));
        job_amount.put("currency","CNY");
        job_body.put("amount",job_amount);
        JSONObject job_payer = new JSONObject();
        job_payer.put("openid",openid);
        job_body.put("payer",job_payer);

        String nonceStr = payHelper.generateRandomString();
        Long timestamp = System.currentTimeMillis()/1000;
        String method = "POST";
        String httpUrl = "/v3/pay/transactions/jsapi";
        // The body is serialised once and that same string is signed and sent, so the signature
        // covers the exact bytes posted.
        String body = job_body.toJSONString();

        byte[] certFileBs = WxCertUtil.getKey_pemBytes(this.resourceLoader);

        String header = PayInfo.schema + " " + payHelper.getToken(method, httpUrl, body, nonceStr, timestamp,certFileBs);

        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization",header);
        headers.put("Accept","application/json");
        headers.put("Content-Type","application/json");

        JSONObject job_result = restTemplateUtil.post(PayInfo.orderUrl,body,headers);

        // A null result becomes a failure; any non-null result, error payloads included, is handed
        // back to the caller as content.
        if (job_result==null) {
            return buildFail(WechatResultCode.RECHARGE_ADD_FAIL.getMessage());
        }
        return buildSuccess(job_result);
    }

    /**
     * Produces the parameter set the mini-program needs to invoke payment for a prepay id, signed
     * with the merchant private key.
     */
    @Operation(summary = "再次签名", description = "再次签名")
    @ApiResponses(
            @ApiResponse(responseCode = "0001",description="操作结果：true：成功，false：失败（BaseResponse.content）"
                    , content = @Content(mediaType = "application/json", schema = @Schema(implementation = Boolean.class)))
    )
    @GetMapping(path = "/signAgain")
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<JSONObject> signAgain(@RequestParam("prepayId")String prepayId) throws Exception {

        String appid = PayInfo.appid.get();
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonceStr = payHelper.generateRandomString();
        // WeChat expects the package value in the form prepay_id=<id>, and the same string is both
        // signed and returned.
        String pkg = "prepay_id=" + prepayId;

        // The message joins appid, timestamp, nonce and package; the returned timeStamp and
        // nonceStr must be these same values or the client-side signature check fails.
        String message = payHelper.buildMessage_signAgain(appid, timeStamp, nonceStr, pkg);
        byte[] certFileBs = WxCertUtil.getKey_pemBytes(this.resourceLoader);
        String paySign = payHelper.sign(message.getBytes("utf-8"), certFileBs);

        JSONObject job_result = new JSONObject();
        job_result.put("timeStamp",timeStamp);
        job_result.put("nonceStr",nonceStr);
        job_result.put("package",pkg);
        job_result.put("signType",PayInfo.signType);
        job_result.put("paySign", paySign);

        return buildSuccess(job_result);
    }

    /**
     * Handles WeChat Pay callbacks: checks freshness, signature and certificate serial, then
     * applies a payment or refund result. Returning FAIL with status 500 reports the callback as
     * unhandled.
     */
    @Operation(summary = "支付通知", description = "支付通知")
    @ApiResponses(
            @ApiResponse(responseCode = "0001",description="操作结果：true：成功，false：失败（BaseResponse.content）"
                    , content = @Content(mediaType = "application/json", schema = @Schema(implementation = Boolean.class)))
    )
    @PostMapping(path = "orderNotify",consumes = "application/json")
    @Transactional(rollbackFor = Exception.class)
    public JSONObject orderNotify(@RequestHeader HttpHeaders headers,
                                  HttpServletRequest request,
                                  HttpServletResponse response) throws IOException, GeneralSecurityException, Exception {
        JSONObject result = new JSONObject();
        // Takes the first value of each signature header from the request.
        String wechatpayNonce = headers.get("Wechatpay-Nonce").get(0);
        String wechatpaySerial = headers.get("Wechatpay-Serial").get(0);
        String wechatpaySignature = headers.get("Wechatpay-Signature").get(0);
        String wechatpayTimestamp = headers.get("Wechatpay-Timestamp").get(0);
        // The raw body is read by hand rather than bound to an object, because the signature must
        // be checked against the text as received; readLine drops line terminators, so lines are
        // joined without them.
        BufferedReader reader = request.getReader();
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        while((line = reader.readLine()) != null){
            stringBuilder.append(line);
        }
        String bodyStr = stringBuilder.toString();
        OrderNotify orderNotify = JSON.parseObject(bodyStr, OrderNotify.class);
        // Age is in whole minutes by integer division: 359 seconds old gives 5 and passes, 360
        // seconds gives 6 and is rejected.
        Long timeDiff = (System.currentTimeMillis()/1000 - Long.parseLong(wechatpayTimestamp)) / 60;
        if(timeDiff>5){
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            result.put("code","FAIL");
            result.put("message","失败");
            return result;
        }

        String signatureStr = payHelper.responseSign(wechatpayTimestamp, wechatpayNonce, bodyStr);
        byte[] certFileBs = WxCertUtil.getKey_pemBytes(this.resourceLoader);
        Boolean valid = payHelper.responseSignVerify(wechatpaySerial, signatureStr, wechatpaySignature,certFileBs);
        if(!valid){
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            result.put("code","FAIL");
            result.put("message","失败");
            return result;
        }

        // The serial must be one of the keys in PayHelper's CERTIFICATE_MAP; notifications signed
        // with any other serial are refused even when the signature check passed.
        boolean SerialIsValid = false;
        for (String key:payHelper.CERTIFICATE_MAP.keySet()){
            if(key.equals(wechatpaySerial)){
                SerialIsValid = true;
            }
        }
        if(!SerialIsValid){
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            result.put("code","FAIL");
            result.put("message","失败");
            return result;
        }

        // 处理通知内容
        String eventType = orderNotify.getEvent_type();
        // Event types other than the two handled here fall through and are answered with SUCCESS.
        if(eventType!=null && eventType.equals("TRANSACTION.SUCCESS")){//支付通知
            NotifyResource notifyResource = orderNotify.getResource();
            String associatedData = notifyResource.getAssociated_data();
            String nonce = notifyResource.getNonce();
            String ciphertext = notifyResource.getCiphertext();
            // The resource is decrypted with the configured key, using the notification's
            // associated data and nonce; all three are converted with UTF-8.
            String resource = AesUtil.decryptToString(PayInfo.key.get().getBytes("utf-8"),
                    associatedData.getBytes("utf-8"),
                    nonce.getBytes("utf-8"),
                    ciphertext);
            JSONObject job_resource = JSONObject.parseObject(resource);
            String attach = job_resource.getString("attach");
            // The attach value set in placeOrder switches the data source before any lookup, so
            // the recharge is searched in the database where it was created.
            DataSourceContext.set(attach);
            String out_trade_no = job_resource.getString("out_trade_no");
            Date success_time = job_resource.getDate("success_time");
            SeVcRecharge seVcRecharge = virtualCardSv.getVCRechargeByOrderNumber(out_trade_no);
            // Only a recharge still in the unpaid state is updated, so a repeated notification for
            // a paid order changes nothing and still gets SUCCESS.
            if (seVcRecharge!=null && seVcRecharge.getOrderState().equals(OrderStateENUM.NON_PAYMENT.getCode())) {
                // A non-success answer from updateVCRecharge throws nothing, so the FAIL reply
                // below is the only sign of the failed update.
                BaseResponse result_ = virtualCardSv.updateVCRecharge(out_trade_no, success_time);
                if(!result_.getCode().equals(CODE_SUCCESS)){
                    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    result.put("code","FAIL");
                    result.put("message","失败");
                    return result;
                }
            }
        }
        else if(eventType!=null && eventType.equals("REFUND.SUCCESS")){//退款通知
            NotifyResource notifyResource = orderNotify.getResource();
            String associatedData = notifyResource.getAssociated_data();
            String nonce = notifyResource.getNonce();
            String ciphertext = notifyResource.getCiphertext();
            String resource = AesUtil.decryptToString(PayInfo.key.get().getBytes("utf-8"),
                    associatedData.getBytes("utf-8"),
                    nonce.getBytes("utf-8"),
                    ciphertext);
            JSONObject job_resource = JSONObject.parseObject(resource);
            String out_refund_no = job_resource.getString("out_refund_no");
            String refund_status = job_resource.getString("refund_status");
            Date success_time = job_resource.getDate("success_time");

            // Any refund status other than SUCCESS is answered with FAIL before any row is
            // changed.
            if(!refund_status.equals("SUCCESS")){
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                result.put("code","FAIL");
                result.put("message","失败");
                return result;
            }

            // The refund item is matched by its refund number and marked refunded with WeChat's
            // success time.
            SeVcRefundItem seVcRefundItem = new SeVcRefundItem();
            seVcRefundItem.setRefundNumber(out_refund_no);
            seVcRefundItem.setRefundTime(success_time);
            seVcRefundItem.setRefundStatus(RefundItemStateENUM.REFUNDED.getCode());
            Integer rec = virtualCardSv.updateRefundItem(seVcRefundItem);
            // A null or zero row count means no refund item matched the refund number.
            if(rec==null || rec<=0){
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                result.put("code","FAIL");
                result.put("message","失败");
                return result;
            }

            // The card balance is changed only once no item under this refund number is left
            // unrefunded; until then each notification marks one item only.
            Integer noRefundedCount = virtualCardSv.getNoRefundedCount(out_refund_no);
            if(noRefundedCount!=null && noRefundedCount==0){
                Long refundId = virtualCardSv.getRefundIdByRefundNumber(out_refund_no);
                SeVcRefund seVcRefund = virtualCardSv.selectRefundByRefundId(refundId);
                // The parent refund is marked refunded, then the card balance is set to its stored
                // after-refund amount rather than reduced by this notification's amount.
                seVcRefund.setRefundStatus(RefundStatusENUM.REFUNDED.getCode());
                virtualCardSv.updateRefund(seVcRefund);

                Long vcId = seVcRefund.getVcId();
                Double afterRefund = seVcRefund.getAfterRefund();
                SeVirtualCard seVirtualCard = virtualCardSv.selectVirtualCardById(vcId);

                seVirtualCard.setMoney(afterRefund);
                seVirtualCard.setLastOperate(LastOperateENUM.REFUND.getCode());
                seVirtualCard.setLastOperateTime(new Date());
                virtualCardSv.updateVirtualCard(seVirtualCard);

            }
        }

        // Reached after any handled event and after the no-op cases above.
        response.setStatus(HttpServletResponse.SC_OK);
        result.put("code","SUCCESS");
        result.put("message","成功");
        return result;
    }

    /**
     * Stores a set of WeChat Pay merchant settings, refusing an app id that already exists.
     */
    @PostMapping(path = "add_wechatpay",consumes = "application/json")
    public BaseResponse<Boolean> addWechatpay(@RequestBody @Valid Wechatpay po, BindingResult bindingResult ) throws Exception {
        if (bindingResult!=null && bindingResult.hasErrors()) {
            return buildFail(requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        // The lookup uses the encrypted app id, so it finds a duplicate only if encrypting the
        // same app id yields the stored value.
        if(paymentSv.getWechatpayByAppId(AES.encrypt(po.getAppId()))!=null){
            return buildErrorMsg("该微信支付信息已经存在");
        }

        // Every credential and the notify URL are stored encrypted; remarks are stored as given.
        SeWechatpay seWechatpay = new SeWechatpay();
        seWechatpay.setAppId(AES.encrypt(po.getAppId()));
        seWechatpay.setAppSecret(AES.encrypt(po.getAppSecret()));
        seWechatpay.setMchId(AES.encrypt(po.getMchId()));
        seWechatpay.setMchKey(AES.encrypt(po.getMchKey()));
        seWechatpay.setSerialNo(AES.encrypt(po.getSerialNo()));
        seWechatpay.setNotifyUrl(AES.encrypt(po.getNotifyUrl()));
        seWechatpay.setRemarks(po.getRemarks());

        // A null id from the service is treated as 0, which means the insert failed.
        Long rec = Optional.ofNullable(paymentSv.addWechatpay(seWechatpay)).orElse(0L);
        if(rec==0){
            return buildFail("添加微信支付信息失败");
        }
        return buildSuccess(true);
    }

    /**
     * Supplies the merchant key PEM through WxCertUtil for signing and verification.
     */
    private final ResourceLoader resourceLoader;
    private final PaymentSv paymentSv;
    private final RestTemplateUtil restTemplateUtil;
    /**
     * Builds nonces, request tokens, signature strings and signatures, and verifies WeChat's
     * responses.
     */
    private final PayHelper payHelper;
    private final VirtualCardSv virtualCardSv;
    private final Map CERTIFICATE_MAP = new HashMap();

    /**
     * All collaborators come in through the constructor, which Spring uses to inject them.
     */
    public PaymentCtrl(
            final ResourceLoader resourceLoader,
            final PaymentSv paymentSv,
            final RestTemplateUtil restTemplateUtil,
            final PayHelper payHelper,
            final VirtualCardSv virtualCardSv
    ) {
        this.resourceLoader = resourceLoader;
        this.paymentSv = paymentSv;
        this.restTemplateUtil = restTemplateUtil;
        this.payHelper = payHelper;
        this.virtualCardSv = virtualCardSv;
    }
}
