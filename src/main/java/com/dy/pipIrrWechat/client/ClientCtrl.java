/*
 * Handles client login for the Wechat mini program. The first path, send_sms then verify, stores a
 * time-limited SMS code for a registered phone and checks it. It then exchanges the login code at
 * loginUrl for an openid and records that openid as a row whose id is returned as the sessionId.
 * code_login maps a login code to the client bound to its openid. simple_info and unbind take that
 * sessionId to read or delete the binding. All storage goes through ClientSv, remote calls go
 * through RestTemplateUtil, and SMS goes through AliyunSmsSv.
 */
package com.dy.pipIrrWechat.client;

import com.alibaba.fastjson2.JSONObject;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsResponse;
import com.aliyuncs.exceptions.ClientException;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.pipIrrGlobal.pojoSe.SeCodeVerify;
import com.dy.pipIrrGlobal.pojoSe.SeOpenId;
import com.dy.pipIrrGlobal.voSe.VoClientWechat;
import com.dy.pipIrrWechat.client.dto.CodeLoginDTO;
import com.dy.pipIrrWechat.client.dto.CodeVerifyDTO;
import com.dy.pipIrrWechat.result.WechatResultCode;
import com.dy.pipIrrWechat.sms.AliyunSmsSv;
import com.dy.pipIrrWechat.sms.RandomCode;
import com.dy.pipIrrWechat.util.RestTemplateUtil;
import com.dy.pipIrrWechat.wechatpay.PayInfo;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "农户数据操作", description = "农户数据操作")
@RestController
@RequestMapping(path = "client")
public class ClientCtrl {
    private static final Logger log = LoggerFactory.getLogger(ClientCtrl.class);
    private final ClientSv clientSv;
    private final AliyunSmsSv aliyunSmsSv;
    private final RestTemplateUtil restTemplateUtil;
    private final String mchid = PayInfo.mchid.get();
    private final String schema = PayInfo.schema;
    private final String signType = PayInfo.signType;
    private final String description = PayInfo.description;
    private final String loginUrl = PayInfo.loginUrl;
    private final String notifyUrl = PayInfo.notifyUrl.get();
    private final String grantType = PayInfo.grantType;
    /**
     * Compared with the stored failure count in verify: once the count reaches 5, the code is
     * refused before any comparison.
     */
    private static final int MAX_CODE_FAILURES = 5; // 验证码错误次数达此数后作废

    /**
     * Exchanges a login code for an openid and returns the bound client. No SMS check is needed on
     * this path.
     */
    @PostMapping(path = "code_login", consumes = MediaType.APPLICATION_JSON_VALUE)
    public BaseResponse<JSONObject> codeLogin(@RequestBody @Valid CodeLoginDTO po, BindingResult bindingResult) throws IOException {
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }
        String code = po.getCode();
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("appid", PayInfo.appid.get());
        queryParams.put("secret", PayInfo.secret.get());
        queryParams.put("js_code", code);
        queryParams.put("grant_type", grantType);

        Map<String, String> headerParams = new HashMap<>();

        JSONObject job = restTemplateUtil.get(loginUrl, queryParams, headerParams);

        // Any errmsg key in the reply counts as an invalid code, even if an openid is also
        // present.
        if (job.containsKey("errmsg")) {
            return BaseResponseUtils.buildErrorMsg(WechatResultCode.INVALID_CODE.getMessage());
        }

        String openId = job.getString("openid");

        if (openId == null) {
            return BaseResponseUtils.buildErrorMsg(WechatResultCode.LOGIN_FAIL.getMessage());
        }
        try {
            JSONObject job_client = new JSONObject();
            // An openid with no bound client still succeeds, with an empty VoClientWechat under
            // "client", so the caller must check its fields to know whether the user has to bind
            // via send_sms and verify.
            VoClientWechat res = clientSv.getSimpleClientInfo(null, openId);
            if (res != null) {
                job_client.put("client", res);
            } else {
                VoClientWechat voClientWechat = new VoClientWechat();
                job_client.put("client", voClientWechat);
            }
            return BaseResponseUtils.buildSuccess(job_client);
        } catch (Exception e) {
            log.error("查询农户异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    @PostMapping(path = "send_sms")
    public BaseResponse<Boolean> sendSms(@RequestParam(name = "phoneNumber", required = true) String phoneNumber) throws ClientException {
        // A missing parameter is rejected by Spring because it is required. Only an empty string
        // reaches the else branch and the PHONE_NUMBER_CANNOT_BE_NULL error.
        if (phoneNumber != null && phoneNumber.length() > 0) {
            Long clientId = clientSv.getClientIdByPhone(phoneNumber);

            if (clientId == null) {
                return BaseResponseUtils.buildErrorMsg("该手机号对应的农户不存在");
            }

            String securityCode = String.valueOf(RandomCode.genCode());

            JSONObject param = new JSONObject();
            param.put("code", securityCode);

            String templateParam = param.toJSONString();

            // The expiry is an absolute epoch-millisecond time 180 seconds ahead. For example, a
            // send at 1,000,000 ms stores 1,180,000, and verify rejects any time after that.
            Long timestamp = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            calendar.add(Calendar.SECOND, 180);
            Long expires = calendar.getTimeInMillis();

            SeCodeVerify codeVerify = new SeCodeVerify();
            codeVerify.setPhoneNumber(phoneNumber);
            codeVerify.setSecurityCode(securityCode);
            codeVerify.setExpires(expires);
            // The code record is saved before the SMS is sent, so it stays stored even when
            // sending fails or throws ClientException.
            clientSv.addCodeVerify(codeVerify);

            SendSmsResponse response = aliyunSmsSv.sendSms(phoneNumber, templateParam);

            // The send counts as successful only when the provider's response code is exactly
            // "OK". Any other code returns SECURITY_CODE_SEND_FAIL.
            if (response.getCode().equals("OK")) {
                return BaseResponseUtils.buildSuccess(true);
            }

            return BaseResponseUtils.buildErrorMsg(WechatResultCode.SECURITY_CODE_SEND_FAIL.getMessage());
        }

        return BaseResponseUtils.buildErrorMsg(WechatResultCode.PHONE_NUMBER_CANNOT_BE_NULL.getMessage());
    }

    /**
     * Checks an SMS code and then binds the caller's openid to the client that owns the phone.
     * Database writes roll back on any exception.
     */
    @PostMapping(path = "verify", consumes = MediaType.APPLICATION_JSON_VALUE)
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> verify(@RequestBody @Valid CodeVerifyDTO po, BindingResult bindingResult) throws IOException {
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        String phoneNumber = po.getPhoneNumber();
        String securityCode = po.getSecurityCode();
        String code = po.getCode();

        SeCodeVerify codeVerify = clientSv.getCodeVerify(phoneNumber);

        if (codeVerify == null) {
            return BaseResponseUtils.buildErrorMsg(WechatResultCode.NO_SECURITY_CODE_FOR_PHONE.getMessage());
        }

        // This check runs before the comparison, so once the limit is reached even a correct code
        // is rejected.
        if (codeVerify.getFailures() >= MAX_CODE_FAILURES) {
            return BaseResponseUtils.buildErrorMsg(WechatResultCode.CODE_VERIFY_FAIL.getMessage());
        }

        // A wrong code increments the failure count and returns normally, so that update is
        // committed rather than rolled back.
        if (!codeVerify.getSecurityCode().equals(securityCode)) {
            clientSv.addCodeVerifyFailure(phoneNumber);
            return BaseResponseUtils.buildErrorMsg(WechatResultCode.SECURITY_CODE_ERROR.getMessage());
        }

        // Expiry is checked only after the code matches. A correct but stale code returns
        // VALIDATION_TIMEOUT and does not add a failure.
        Long currentTimestamp = System.currentTimeMillis();
        if (currentTimestamp > codeVerify.getExpires()) {
            return BaseResponseUtils.buildErrorMsg(WechatResultCode.VALIDATION_TIMEOUT.getMessage());
        }

        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("appid", PayInfo.appid.get());
        queryParams.put("secret", PayInfo.secret.get());
        queryParams.put("js_code", code);
        queryParams.put("grant_type", grantType);

        Map<String, String> headerParams = new HashMap<>();

        JSONObject job = restTemplateUtil.get(loginUrl, queryParams, headerParams);

        // Unlike code_login, this path checks errcode, and treats a missing or zero errcode as
        // success.
        if (job.getLong("errcode") != null && job.getLong("errcode") != 0L) {
            return BaseResponseUtils.buildErrorMsg("登录凭证校验失败");
        }

        String openid = job.getString("openid");
        String sessionKey = job.getString("session_key");

        // The client is looked up again here rather than trusted from send_sms, because the phone
        // number comes from this request body.
        Long clientId = clientSv.getClientIdByPhone(phoneNumber);

        String sessionId = "";

        if (clientId != null) {
            SeOpenId seOpenId = new SeOpenId();
            seOpenId.setClientId(clientId);
            seOpenId.setOpenId(openid);
            seOpenId.setSessionKey(sessionKey);
            seOpenId.setCreateTime(new Date());

            // The new row's id becomes the sessionId that simple_info and unbind expect. If no id
            // comes back, an empty sessionId is returned but the bind still succeeds.
            Long rec = clientSv.addOpenId(seOpenId);
            if (rec != null) {
                sessionId = String.valueOf(rec);
            }
            // Expiring the code after a successful bind stops the same SMS code from being used
            // for a second binding.
            clientSv.expireCodeVerify(phoneNumber);

            JSONObject job_result = new JSONObject();
            job_result.put("clientId", String.valueOf(clientId));
            job_result.put("sessionId", sessionId);
            return BaseResponseUtils.buildSuccess(job_result);
        }

        return BaseResponseUtils.buildErrorMsg(WechatResultCode.PHONE_NUMBER_IS_ERROR.getMessage());
    }

    @PostMapping(path = "unbind")
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> unbindWechat(@RequestParam("sessionId") Long sessionId) {
        // Null, zero and negative ids are rejected without a database call. A positive id that
        // deletes no row is reported as an error.
        if (sessionId != null && sessionId > 0) {
            Integer rec = clientSv.unbindWechat(sessionId);
            if (rec == null || rec == 0) {
                return BaseResponseUtils.buildErrorMsg("sessionId错误");
            }
            return BaseResponseUtils.buildSuccess();
        }

        return BaseResponseUtils.buildErrorMsg("sessionId无效");
    }

    /**
     * Looks up the client by sessionId alone, passing a null openId, which is the reverse of how
     * code_login queries.
     */
    @GetMapping(path = "/simple_info")
    public BaseResponse<VoClientWechat> getSimpleClientInfo(@RequestParam Long sessionId) {
        try {
            VoClientWechat res = clientSv.getSimpleClientInfo(sessionId, null);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("查询农户异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }

    public ClientCtrl(final ClientSv clientSv,
                      final AliyunSmsSv aliyunSmsSv,
                      final RestTemplateUtil restTemplateUtil) {
        this.clientSv = clientSv;
        this.aliyunSmsSv = aliyunSmsSv;
        this.restTemplateUtil = restTemplateUtil;
    }

}
