/*
 * Stand-in for WeChat's servers (not part of the product): the mini-program login (a sign-in service)
 * and WeChat Pay (a billing service), as plain stand-ins on 127.0.0.1.
 *
 *   java WechatStub <port> <apiV3Key (32 chars)> <platform keystore .p12>
 *
 * - GET /sns/jscode2session: a code "<user>:<anything>" names the WeChat user it stands for; its openid is
 *   "o-<user>". Each code is accepted once; an empty, malformed or used code gets errcode and errmsg.
 * - GET /v3/certificates: the platform certificate, encrypted (AEAD_AES_256_GCM) with the API v3 key, the
 *   response signed with the platform key in the Wechatpay-* headers.
 * - POST /v3/pay/transactions/jsapi: an order lacking appid, mchid, out_trade_no, amount.total or
 *   payer.openid gets 400 PARAM_ERROR, else a new prepay_id.
 * Requests to /v3/ need an Authorization of type WECHATPAY2-SHA256-RSA2048. It answers unpaid: it never
 * sends a payment notification by itself. The platform key pair lives in the keystore (password
 * "stubstub", alias "platform"); it is made with keytool when the file does not exist.
 */

import com.alibaba.fastjson2.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WechatStub {
    private static final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private static PrivateKey platformKey;
    private static X509Certificate platformCert;
    private static String serialNo;
    private static byte[] apiV3Key;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        apiV3Key = args[1].getBytes(StandardCharsets.UTF_8);
        File keystore = new File(args[2]);
        if (!keystore.exists()) {
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "platform",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=WechatPay Stub Platform",
                    "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "stubstub")
                    .inheritIO().start().waitFor();
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, "stubstub".toCharArray());
        }
        platformKey = (PrivateKey) ks.getKey("platform", "stubstub".toCharArray());
        platformCert = (X509Certificate) ks.getCertificate("platform");
        serialNo = platformCert.getSerialNumber().toString(16).toUpperCase();
        System.out.println("WeChat stand-in on 127.0.0.1:" + port + ", platform certificate " + serialNo);
        StubHttp.serve(port, WechatStub::handle);
    }

    private static StubHttp.Response handle(StubHttp.Request req) throws Exception {
        if (req.path().equals("/sns/jscode2session")) {
            return login(req.params().getOrDefault("js_code", ""));
        }
        String auth = req.header("Authorization");
        if (auth == null || !auth.startsWith("WECHATPAY2-SHA256-RSA2048 ") || !auth.contains("signature=")) {
            return StubHttp.Response.json(401, "{\"code\":\"SIGN_ERROR\",\"message\":\"签名错误\"}");
        }
        if (req.path().equals("/v3/certificates")) {
            return certificates();
        }
        if (req.path().equals("/v3/pay/transactions/jsapi") && req.method().equals("POST")) {
            return jsapi(JSONObject.parseObject(req.body()));
        }
        return StubHttp.Response.json(404, "{\"code\":\"NOT_FOUND\",\"message\":\"" + req.path() + "\"}");
    }

    private static StubHttp.Response login(String code) {
        JSONObject res = new JSONObject();
        int colon = code.indexOf(':');
        if (colon <= 0) {
            res.put("errcode", 40029);
            res.put("errmsg", "invalid code");
        } else if (!usedCodes.add(code)) {
            res.put("errcode", 40163);
            res.put("errmsg", "code been used");
        } else {
            res.put("session_key", Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes()).substring(0, 24));
            res.put("openid", "o-" + code.substring(0, colon));
        }
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "text/plain");
        return new StubHttp.Response(200, headers, res.toJSONString());
    }

    private static StubHttp.Response certificates() throws Exception {
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        String pem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(platformCert.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(apiV3Key, "AES"), new GCMParameterSpec(128, nonce.getBytes()));
        cipher.updateAAD("certificate".getBytes());
        JSONObject encrypted = new JSONObject();
        encrypted.put("algorithm", "AEAD_AES_256_GCM");
        encrypted.put("nonce", nonce);
        encrypted.put("associated_data", "certificate");
        encrypted.put("ciphertext", Base64.getEncoder().encodeToString(cipher.doFinal(pem.getBytes(StandardCharsets.UTF_8))));
        JSONObject item = new JSONObject();
        item.put("serial_no", serialNo);
        item.put("encrypt_certificate", encrypted);
        JSONObject body = new JSONObject();
        body.put("data", List.of(item));
        return signed(200, body.toJSONString());
    }

    private static StubHttp.Response jsapi(JSONObject order) throws Exception {
        JSONObject amount = order.getJSONObject("amount");
        JSONObject payer = order.getJSONObject("payer");
        for (String[] need : new String[][]{{"appid", order.getString("appid")}, {"mchid", order.getString("mchid")},
                {"out_trade_no", order.getString("out_trade_no")}, {"amount.total", amount == null ? null : amount.getString("total")},
                {"payer.openid", payer == null ? null : payer.getString("openid")}}) {
            if (need[1] == null || need[1].isEmpty()) {
                return StubHttp.Response.json(400, "{\"code\":\"PARAM_ERROR\",\"message\":\"缺少参数" + need[0] + "\"}");
            }
        }
        return signed(200, "{\"prepay_id\":\"wx" + System.currentTimeMillis() + new SecureRandom().nextInt(1000000) + "\"}");
    }

    /** A response signed with the platform key, as WeChat Pay signs its responses. */
    private static StubHttp.Response signed(int status, String body) throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(platformKey);
        signer.update((timestamp + "\n" + nonce + "\n" + body + "\n").getBytes(StandardCharsets.UTF_8));
        StubHttp.Response res = StubHttp.Response.json(status, body);
        res.headers().put("Wechatpay-Nonce", nonce);
        res.headers().put("Wechatpay-Serial", serialNo);
        res.headers().put("Wechatpay-Signature", Base64.getEncoder().encodeToString(signer.sign()));
        res.headers().put("Wechatpay-Signature-Type", "WECHATPAY2-SHA256-RSA2048");
        res.headers().put("Wechatpay-Timestamp", timestamp);
        return res;
    }
}
