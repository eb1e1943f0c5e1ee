/*
 * Drives the farmer login endpoints over HTTP. A code is sent by SMS and read back from the text
 * stubLog returns for SmsStub. Verifying that code binds a WeChat login code to farmer 1, and the
 * session then answers until it is unbound. The other tests check the refusals: an unknown phone,
 * a failed send, a missing, wrong or expired code, too many wrong guesses, and a reused login
 * code.
 */
package com.dy.pipIrrWechat;

import com.alibaba.fastjson2.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ClientCtrlTest extends ApiTest {

    /**
     * Scans the log for every line that names this phone followed by a six-digit "code" field and
     * keeps the last match, so the newest send wins when the phone was sent to before; returns
     * null when nothing matches.
     */
    private static String lastSmsCode(String phone) throws Exception {
        Matcher m = Pattern.compile("短信 " + phone + " .*\"code\":\"(\\d{6})\"").matcher(stubLog("SmsStub"));
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    private static JSONObject verify(String phone, String securityCode, String wxCode) throws Exception {
        return post("client/verify", JSONObject.of("phoneNumber", phone, "securityCode", securityCode, "code", wxCode));
    }

    @Test
    void smsCodeBindsTheWechatUserUntilUnbound() throws Exception {
        ok(post("client/send_sms?phoneNumber=13800000001", null));
        String smsCode = lastSmsCode("13800000001");
        JSONObject bound = ok(verify("13800000001", smsCode, "zhang:1")).getJSONObject("content");
        // A second verify with the same SMS code is refused with the timeout message, even for a
        // different login code, so a code binds only once.
        fails(verify("13800000001", smsCode, "zhang:3"), "验证超时");
        assertEquals("1", bound.getString("clientId"));
        String sessionId = bound.getString("sessionId");

        assertEquals("张三", ok(get("client/simple_info?sessionId=" + sessionId)).getJSONObject("content").getString("clientName"));
        JSONObject login = ok(post("client/code_login", JSONObject.of("code", "zhang:2"))).getJSONObject("content");
        assertEquals("370101001001001", login.getJSONObject("client").getString("clientNum"));

        // After unbind, the session id no longer yields content, and a second unbind of the same
        // id is refused as a wrong session id.
        ok(post("client/unbind?sessionId=" + sessionId, null));
        assertNull(ok(get("client/simple_info?sessionId=" + sessionId)).get("content"));
        fails(post("client/unbind?sessionId=" + sessionId, null), "sessionId错误");
    }

    @Test
    void sendSmsRefusesUnknownPhoneAndReportsARefusedSend() throws Exception {
        fails(post("client/send_sms?phoneNumber=13999999999", null), "该手机号对应的农户不存在");
        fails(post("client/send_sms?phoneNumber=1380000", null), "验证码发送失败");
    }

    @Test
    void verifyRefusesMissingWrongAndExpiredCodesAndACodeGuessedAtTooOften() throws Exception {
        fails(verify("13800000003", "123456", "wang:1"), "该手机号未发送验证码");
        // The code row expired one second ago. A wrong code is still reported as wrong, while the
        // right code gets the timeout message, so the code is compared before the expiry is
        // checked.
        jdbc.update("INSERT INTO se_code_verify (phone_number, security_code, expires) VALUES ('13800000003', '654321', ?)",
                System.currentTimeMillis() - 1000);
        fails(verify("13800000003", "123456", "wang:1"), "验证码错误");
        fails(verify("13800000003", "654321", "wang:1"), "验证超时");

        jdbc.update("INSERT INTO se_code_verify (phone_number, security_code, expires) VALUES ('13800000003', '111111', ?)",
                System.currentTimeMillis() + 60000);
        // Five wrong guesses, 222220 to 222224, against a live code make even the right code fail
        // afterwards, with the check-failed message instead of the wrong-code one.
        for (int i = 0; i < 5; i++) {
            fails(verify("13800000003", "22222" + i, "wang:1"), "验证码错误");
        }
        fails(verify("13800000003", "111111", "wang:1"), "验证码校验失败");
    }

    @Test
    void codeLoginAnswersAnEmptyClientForAnUnboundUserAndRefusesAUsedCode() throws Exception {
        // An unbound login code yields an empty client rather than an error, and the same code is
        // refused on its second use.
        JSONObject client = ok(post("client/code_login", JSONObject.of("code", "nobody:1"))).getJSONObject("content").getJSONObject("client");
        assertNull(client.get("clientId"));
        fails(post("client/code_login", JSONObject.of("code", "nobody:1")), "无效的临时登录凭证");
    }
}
