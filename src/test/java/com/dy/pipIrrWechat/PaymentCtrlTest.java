/*
 * Runs the mini program's WeChat Pay flows against local services: storing pay settings, fetching
 * platform certificates, binding a payer session, placing recharge orders, re-signing pay
 * parameters, and handling signed, encrypted payment and refund notifications that credit virtual
 * cards. Before each test the settings for APP_ID are stored if the table is empty, and a request
 * carrying the appId header loads them. The notify helper builds notifications with real AES-GCM
 * encryption and RSA signatures, so the signature, timestamp and decryption paths all run. Several
 * tests send many requests at once across appIds or data-source tags, to check that one request's
 * settings or tag never reach another.
 */
package com.dy.pipIrrWechat;

import com.alibaba.fastjson2.JSONObject;
import com.dy.common.multiDataSource.DataSourceContext;
import com.dy.pipIrrWechat.util.PayHelper;

import java.io.FileInputStream;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PaymentCtrlTest extends ApiTest {
    /**
     * The appId whose settings are stored before each test and passed to send by withAppId.
     */
    private static final String APP_ID = "wxtest0001";

    @Autowired
    private PayHelper payHelper;

    @BeforeEach
    void addPaySettings() throws Exception {
        // Adds the settings only while se_wechatpay is empty, because a second add with the same
        // appId is refused with the already-exists message.
        if (jdbc.queryForObject("SELECT COUNT(*) FROM se_wechatpay", Integer.class) == 0) {
            ok(post("payment/add_wechatpay", JSONObject.of("appId", APP_ID, "appSecret", "secret", "mchId", "1900000001",
                    "mchKey", APIV3_KEY, "serialNo", "MCH0001", "notifyUrl", "http://127.0.0.1:18180/payment/orderNotify")));
        }
        ok(withAppId("GET", "virtual_card/gerRechargeProfiles", null)); // header appId loads the pay settings
    }

    /**
     * Builds a JSON request with the given method, sending no body when body is null, and passes
     * APP_ID to send with it.
     */
    private static JSONObject withAppId(String method, String path, Object body) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(uri(path)).header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(JSONObject.from(body).toJSONString()));
        return send(b, APP_ID);
    }

    /**
     * Each call uses a fresh js_code built from System.nanoTime(), so no login code is used twice.
     * The content returned is the new session id.
     */
    private static Long sessionId() throws Exception {
        return ok(post("payment/getSessionId", JSONObject.of("phoneNumber", "13800000001", "js_code", "payer:" + System.nanoTime()))).getLong("content");
    }

    /**
     * Places an order through a new session and requires the returned prepay_id to start with wx.
     * If it does not, the whole answer is printed as the failure message.
     */
    private static String placeOrder(long vcId, double amount) throws Exception {
        Long sessionId = sessionId();
        JSONObject res = ok(withAppId("POST", "payment/placeOrder", JSONObject.of("sessionId", sessionId, "vcId", vcId, "rechargeAmount", amount)));
        assertTrue(res.getJSONObject("content").getString("prepay_id").startsWith("wx"), res.toJSONString());
        return res.getJSONObject("content").getString("prepay_id");
    }

    /** A notification as WeChat Pay posts it, its resource encrypted with the API v3 key, signed with the stand-in's platform key. */
    private JSONObject notify(String eventType, JSONObject resource, long timestamp, boolean badSignature) throws Exception {
        // The nonce is twelve bytes, the usual GCM IV length. The same text is sent in the
        // resource so the receiver can decrypt.
        String nonce = "n0123456789a";
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The bytes of APIV3_KEY are used directly as the AES key. The resource names
        // AEAD_AES_256_GCM, which takes a 32-byte key. The associated data transaction is fed to
        // the cipher and also sent in the resource.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(APIV3_KEY.getBytes(), "AES"), new GCMParameterSpec(128, nonce.getBytes()));
        cipher.updateAAD("transaction".getBytes());
        String ciphertext = Base64.getEncoder().encodeToString(cipher.doFinal(resource.toJSONString().getBytes(StandardCharsets.UTF_8)));
        String body = JSONObject.of("id", "EV-1", "event_type", eventType, "resource_type", "encrypt-resource",
                "resource", JSONObject.of("algorithm", "AEAD_AES_256_GCM", "ciphertext", ciphertext, "associated_data", "transaction", "nonce", nonce)).toJSONString();
        // The signing key and certificate come from platform.p12 in STUB_DIR. The Wechatpay-Serial
        // header carries that certificate's serial number in upper-case hex.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(STUB_DIR.resolve("platform.p12").toFile())) {
            ks.load(in, "stubstub".toCharArray());
        }
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign((PrivateKey) ks.getKey("platform", "stubstub".toCharArray()));
        // The signed text is the timestamp, the nonce and the body, each followed by a newline.
        // With badSignature, a space is added only to the signed copy of the body, so the posted
        // body no longer matches its signature.
        signer.update((timestamp + "\nNONCE1\n" + (badSignature ? body + " " : body) + "\n").getBytes(StandardCharsets.UTF_8));
        // null is passed to send here where withAppId passes APP_ID.
        return send(HttpRequest.newBuilder(uri("payment/orderNotify")).header("Content-Type", "application/json")
                .header("Wechatpay-Nonce", "NONCE1").header("Wechatpay-Timestamp", String.valueOf(timestamp))
                .header("Wechatpay-Serial", ((X509Certificate) ks.getCertificate("platform")).getSerialNumber().toString(16).toUpperCase())
                .header("Wechatpay-Signature", Base64.getEncoder().encodeToString(signer.sign()))
                .POST(HttpRequest.BodyPublishers.ofString(body)), null);
    }

    private Double money(long vcId) {
        return jdbc.queryForObject("SELECT money FROM se_virtual_card WHERE id = ?", Double.class, vcId);
    }

    @Test
    void addWechatpayStoresTheSettingsEncryptedAndRefusesTheSameAppId() throws Exception {
        // The stored app_id must differ from the plain appId, since the settings are kept
        // encrypted.
        assertNotEquals(APP_ID, jdbc.queryForObject("SELECT app_id FROM se_wechatpay ORDER BY id LIMIT 1", String.class));
        fails(post("payment/add_wechatpay", JSONObject.of("appId", APP_ID, "appSecret", "s", "mchId", "m",
                "mchKey", APIV3_KEY, "serialNo", "x", "notifyUrl", "http://127.0.0.1/")), "该微信支付信息已经存在");
    }

    @Test
    void certificatesKeepsThePlatformCertificateOfTheVerifiedResponse() throws Exception {
        ok(withAppId("GET", "payment/certificates", null));
        // One verified certificates call leaves exactly one platform certificate in
        // CERTIFICATE_MAP.
        assertEquals(1, payHelper.CERTIFICATE_MAP.size());
    }

    @Test
    void getSessionIdBindsTheRegisteredFarmerOnly() throws Exception {
        String sessionId = ok(post("payment/getSessionId", JSONObject.of("phoneNumber", "13800000001", "js_code", "li:1"))).getString("content");
        // The session id comes back as text. It is the id of an se_open_id row, and that row
        // points at farmer 1.
        assertEquals(1L, jdbc.queryForObject("SELECT client_id FROM se_open_id WHERE id = ?", Long.class, Long.valueOf(sessionId)));
        fails(post("payment/getSessionId", JSONObject.of("phoneNumber", "13999999999", "js_code", "li:2")), "手机号错误，非注册农户");
    }

    @Test
    void placeOrderRecordsAnUnpaidRechargeAndRefusesUnknownSessionOrCard() throws Exception {
        placeOrder(5, 12.5);
        assertEquals(1, jdbc.queryForObject("SELECT order_state FROM se_vc_recharge WHERE vc_id = 5 AND recharge_amount = 12.5", Integer.class));
        // Session 999 does not exist and vcId 999 names no virtual card. Each is refused with its
        // own message.
        fails(withAppId("POST", "payment/placeOrder", JSONObject.of("sessionId", 999, "vcId", 5, "rechargeAmount", 1)), "登录态ID错误");
        fails(withAppId("POST", "payment/placeOrder", JSONObject.of("sessionId", sessionId(), "vcId", 999, "rechargeAmount", 1)), "虚拟卡账户不存在");
    }

    @Test
    void placeOrderFailsWhenWechatPayRefusesTheOrder() throws Exception {
        // Session 90 belongs to farmer 1 but has an empty open id. The order then fails at WeChat
        // Pay, and the endpoint answers with the recharge-record failure message.
        jdbc.update("INSERT INTO se_open_id (id, client_id, open_id) VALUES (90, 1, '')");
        fails(withAppId("POST", "payment/placeOrder", JSONObject.of("sessionId", 90, "vcId", 5, "rechargeAmount", 1)), "充值记录添加失败");
    }

    /** Whether the pay parameters of signAgain?prepayId=wx42 are signed with the merchant key for this appId. */
    private static boolean signedFor(String appId, JSONObject pay) throws Exception {
        // Reads the merchant PEM key and strips its header lines and whitespace. It then builds
        // the public key from the modulus and public exponent of the CRT private key, so no
        // certificate file is needed to verify.
        String pem = Files.readString(Path.of("src/main/resources/cert/apiclient_key.pem")).replaceAll("-----[A-Z ]+-----|\\s", "");
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
        // The verified text is the appId, timeStamp, nonceStr and prepay_id=wx42, each ending in a
        // newline. A signature made for the other appId fails here.
        verifier.update((appId + "\n" + pay.getString("timeStamp") + "\n" + pay.getString("nonceStr") + "\nprepay_id=wx42\n").getBytes());
        return verifier.verify(Base64.getDecoder().decode(pay.getString("paySign")));
    }

    @Test
    void signAgainSignsThePayParametersWithTheMerchantKey() throws Exception {
        assertTrue(signedFor(APP_ID, ok(withAppId("GET", "payment/signAgain?prepayId=wx42", null)).getJSONObject("content")));
    }

    @Test
    void signAgainForTwoMiniProgramsAtOnceSignsTheAppIdOfEach() throws Exception {
        // A second appId with its own merchant settings is added, so requests for two mini
        // programs can run side by side.
        ok(post("payment/add_wechatpay", JSONObject.of("appId", "wxtest0002", "appSecret", "secret2", "mchId", "1900000002",
                "mchKey", APIV3_KEY, "serialNo", "MCH0002", "notifyUrl", "http://127.0.0.1:18180/payment/orderNotify")));
        HttpClient client = HttpClient.newHttpClient();
        Map<CompletableFuture<HttpResponse<String>>, String> calls = new HashMap<>();
        // Forty async calls alternate between the two appIds. Each future is its own map key, so
        // all forty entries stay distinct. Every answer must verify against the appId its request
        // sent, so no request may sign with another's settings.
        for (int i = 0; i < 40; i++) {
            String appId = i % 2 == 0 ? APP_ID : "wxtest0002";
            calls.put(client.sendAsync(HttpRequest.newBuilder(uri("payment/signAgain?prepayId=wx42")).header("tag", "test").header("appId", appId).build(),
                    HttpResponse.BodyHandlers.ofString()), appId);
        }
        for (Map.Entry<CompletableFuture<HttpResponse<String>>, String> call : calls.entrySet()) {
            assertTrue(signedFor(call.getValue(), JSONObject.parseObject(call.getKey().get().body()).getJSONObject("content")), call.getValue());
        }
    }

    @Test
    void paymentNotificationCreditsTheCardOnce() throws Exception {
        // Places an order of 20 on card 1. Its order number is taken from the newest
        // se_vc_recharge row of that card.
        placeOrder(1, 20);
        String orderNumber = jdbc.queryForObject("SELECT order_number FROM se_vc_recharge WHERE vc_id = 1 ORDER BY id DESC LIMIT 1", String.class);
        Double before = money(1);
        JSONObject resource = JSONObject.of("out_trade_no", orderNumber, "transaction_id", "42000001", "trade_state", "SUCCESS",
                "success_time", "2026-01-01T10:00:00+08:00", "attach", "test");
        long now = System.currentTimeMillis() / 1000;
        // The same notification is delivered twice and both answer SUCCESS. The card gains 20
        // after the first and nothing after the second.
        assertEquals("SUCCESS", notify("TRANSACTION.SUCCESS", resource, now, false).getString("code"));
        assertEquals(before + 20, money(1));
        assertEquals("SUCCESS", notify("TRANSACTION.SUCCESS", resource, now, false).getString("code"));
        assertEquals(before + 20, money(1));
        JSONObject record = ok(get("virtual_card/getVcRechargeRecords?vcId=1")).getJSONObject("content").getJSONArray("obj").getJSONObject(0);
        // The newest recharge record of card 1 then has order state 2.
        assertEquals(2, record.getIntValue("orderState"));
    }

    @Test
    void paymentsOfTwoOpenOrdersOfOneCardBothReachTheCard() throws Exception {
        // Two open orders of 10 and 20 on card 3 each get their own notification. The card must
        // gain 30 in all, so paying one open order must neither skip nor absorb the other.
        placeOrder(3, 10);
        placeOrder(3, 20);
        Double before = money(3);
        for (String orderNumber : jdbc.queryForList("SELECT order_number FROM se_vc_recharge WHERE vc_id = 3 ORDER BY id DESC LIMIT 2", String.class)) {
            JSONObject resource = JSONObject.of("out_trade_no", orderNumber, "transaction_id", "42000003", "trade_state", "SUCCESS",
                    "success_time", "2026-01-01T10:00:00+08:00", "attach", "test");
            assertEquals("SUCCESS", notify("TRANSACTION.SUCCESS", resource, System.currentTimeMillis() / 1000, false).getString("code"));
        }
        assertEquals(before + 30, money(3));
    }

    @Test
    void paymentNotificationWithoutTagPaysTheOrderOfTheTagInAttach() throws Exception {
        // Order EAST1 is written while the context names east. The context is then set back to
        // test, and an untagged intake/all request runs before the notification, whose attach
        // field is east.
        DataSourceContext.set("east");
        jdbc.update("INSERT INTO se_vc_recharge (vc_id, client_id, money, order_number, recharge_amount, order_state) VALUES (2, 1, 100, 'EAST1', 15, 1)");
        DataSourceContext.set("test");
        Double testMoney = money(2);
        ok(get("intake/all"));
        JSONObject resource = JSONObject.of("out_trade_no", "EAST1", "transaction_id", "42000002", "trade_state", "SUCCESS",
                "success_time", "2026-01-01T10:00:00+08:00", "attach", "east");
        assertEquals("SUCCESS", notify("TRANSACTION.SUCCESS", resource, System.currentTimeMillis() / 1000, false).getString("code"));
        // Card 2 in the test source keeps its money. In east, the recharge of 15 brings card 2 to
        // 115 and moves EAST1 to state 2.
        assertEquals(testMoney, money(2));
        DataSourceContext.set("east");
        assertEquals(115.0, money(2));
        assertEquals(2, jdbc.queryForObject("SELECT order_state FROM se_vc_recharge WHERE order_number = 'EAST1'", Integer.class));
    }

    @Test
    void notificationWithBadSignatureOrOldTimestampFails() throws Exception {
        JSONObject resource = JSONObject.of("out_trade_no", "X", "attach", "test");
        long now = System.currentTimeMillis() / 1000;
        // A body that differs from its signature and a timestamp 600 seconds old both answer FAIL.
        // The bad signature also comes back with httpStatus 500.
        JSONObject bad = notify("TRANSACTION.SUCCESS", resource, now, true);
        assertEquals("FAIL", bad.getString("code"));
        assertEquals(500, bad.getIntValue("httpStatus"));
        assertEquals("FAIL", notify("TRANSACTION.SUCCESS", resource, now - 600, false).getString("code"));
    }

    @Test
    void refundNotificationRefundsTheItemAndTheRefundWhenNoItemIsLeft() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // After item O301 succeeds, the item is in status 2 while its refund 2 stays at 1. After
        // O101 succeeds, refund 1 reaches 2 and card 5 holds 10, matching the test name: a refund
        // is marked done once none of its items is left.
        assertEquals("SUCCESS", notify("REFUND.SUCCESS", JSONObject.of("out_refund_no", "O301", "refund_status", "SUCCESS"), now, false).getString("code"));
        assertEquals(2, jdbc.queryForObject("SELECT refund_status FROM se_vc_refund_item WHERE refund_number = 'O301'", Integer.class));
        assertEquals(1, jdbc.queryForObject("SELECT refund_status FROM se_vc_refund WHERE id = 2", Integer.class));

        assertEquals("SUCCESS", notify("REFUND.SUCCESS", JSONObject.of("out_refund_no", "O101", "refund_status", "SUCCESS"), now, false).getString("code"));
        assertEquals(2, jdbc.queryForObject("SELECT refund_status FROM se_vc_refund WHERE id = 1", Integer.class));
        assertEquals(10.0, money(5));
    }
}
