/*
 * Signs WeChat Pay APIv3 requests with the merchant's RSA private key and verifies signed
 * responses against platform certificates. getToken builds the request message and passes it to
 * sign. responseSignVerify looks the certificate up in CERTIFICATE_MAP. On a miss,
 * refreshCertificates downloads the certificate list through RestTemplateUtil, signing that GET
 * with getToken, and decrypts each entry with AesUtil under PayInfo.key. The map belongs to this
 * Spring bean, so every caller shares it; the code here adds and replaces entries but never
 * removes them.
 */
package com.dy.pipIrrWechat.util;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.dy.pipIrrWechat.wechatpay.PayInfo;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * 微信支付APIv3的签名与验签；平台证书按序列号保存在CERTIFICATE_MAP，缺少时下载
 */
@Component
public class PayHelper {
    /**
     * Nonce alphabet of 26 capitals and 10 digits, so each character carries about 5.17 bits.
     */
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * SecureRandom is thread-safe, so one shared instance serves concurrent callers.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Keyed by certificate serial number; concurrent verifications may both trigger a refresh and
     * write to it at the same time.
     */
    public final Map<String, X509Certificate> CERTIFICATE_MAP = new ConcurrentHashMap<>();

    private final RestTemplateUtil restTemplateUtil;

    public PayHelper(RestTemplateUtil restTemplateUtil) {
        this.restTemplateUtil = restTemplateUtil;
    }

    /**
     * 32位随机字符串
     */
    public String generateRandomString() {
        StringBuilder sb = new StringBuilder();
        // 32 independent draws, so there are 36^32 possible strings.
        for (int i = 0; i < 32; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 请求的认证信息（Authorization头中认证类型之后的部分）
     */
    public String getToken(String method, String url, String body, String nonceStr, Long timestamp, byte[] certFileBs) throws Exception {
        // Each of the five parts ends in \n, the last one included; for example a GET with path P,
        // timestamp T, nonce N and an empty body gives "GET\nP\nT\nN\n\n".
        String message = method + "\n" + url + "\n" + timestamp + "\n" + nonceStr + "\n" + body + "\n";
        String signature = sign(message.getBytes(StandardCharsets.UTF_8), certFileBs);
        // The merchant id and serial number are read from PayInfo at call time; the caller
        // prefixes the schema and a space, as refreshCertificates does.
        return "mchid=\"" + PayInfo.mchid.get() + "\",nonce_str=\"" + nonceStr + "\",timestamp=\"" + timestamp
                + "\",serial_no=\"" + PayInfo.serial_no.get() + "\",signature=\"" + signature + "\"";
    }

    /**
     * 用商户私钥（PEM）做SHA256withRSA签名，Base64编码
     */
    public String sign(byte[] message, byte[] certFileBs) throws Exception {
        // Strips the PEM BEGIN and END lines and all whitespace, leaving the Base64 body; the key
        // must be PKCS#8, since generatePrivate here accepts only that encoding.
        String pem = new String(certFileBs, StandardCharsets.UTF_8)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        // The key is decoded and parsed anew on every call; nothing is cached.
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(key);
        signer.update(message);
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    /**
     * 小程序调起支付的签名串
     */
    public String buildMessage_signAgain(String appid, String timeStamp, String nonceStr, String pkg) {
        // Four newline-terminated parts in the order app id, time stamp, nonce, package; the
        // result is a message ready for sign.
        return appid + "\n" + timeStamp + "\n" + nonceStr + "\n" + pkg + "\n";
    }

    /**
     * 微信支付应答或通知的验签串
     */
    public String responseSign(String timestamp, String nonce, String body) {
        // Three newline-terminated parts in the order timestamp, nonce, body; the body must be the
        // exact received text, or verification fails.
        return timestamp + "\n" + nonce + "\n" + body + "\n";
    }

    /**
     * 用序列号为serial的平台证书验证签名；本地没有该证书时先下载平台证书
     */
    public Boolean responseSignVerify(String serial, String signatureStr, String signature, byte[] certFileBs) throws Exception {
        // A miss triggers one refresh; if the serial is still absent afterwards, the null check
        // below returns false instead of throwing.
        if (!CERTIFICATE_MAP.containsKey(serial)) {
            refreshCertificates(certFileBs);
        }
        X509Certificate certificate = CERTIFICATE_MAP.get(serial);
        if (certificate == null) {
            return false;
        }
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(certificate.getPublicKey());
        verifier.update(signatureStr.getBytes(StandardCharsets.UTF_8));
        // signature must be Base64; malformed input throws IllegalArgumentException instead of
        // returning false.
        return verifier.verify(Base64.getDecoder().decode(signature));
    }

    /**
     * 下载平台证书，以APIv3密钥解密后按序列号保存
     */
    private void refreshCertificates(byte[] certFileBs) throws Exception {
        String nonceStr = generateRandomString();
        // Seconds since the epoch, as the token's timestamp field.
        Long timestamp = System.currentTimeMillis() / 1000;
        // Only the path is signed; getPath drops any query string from the URL.
        String path = URI.create(PayInfo.certificates).getPath();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", PayInfo.schema + " " + getToken("GET", path, "", nonceStr, timestamp, certFileBs));
        headers.put("Accept", "application/json");
        // getHeaders does not throw on error statuses, so a reply whose body lacks a data array
        // returns here and leaves the map unchanged.
        JSONObject body = restTemplateUtil.getHeaders(PayInfo.certificates, null, headers).getJSONObject("body");
        JSONArray data = body == null ? null : body.getJSONArray("data");
        if (data == null) {
            return;
        }
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (int i = 0; i < data.size(); i++) {
            JSONObject item = data.getJSONObject(i);
            JSONObject encrypted = item.getJSONObject("encrypt_certificate");
            // The APIv3 key, associated data and nonce are turned into UTF-8 bytes; a key that is
            // not 16, 24 or 32 bytes long fails inside AesUtil.
            String pem = AesUtil.decryptToString(PayInfo.key.get().getBytes(StandardCharsets.UTF_8),
                    encrypted.getString("associated_data").getBytes(StandardCharsets.UTF_8),
                    encrypted.getString("nonce").getBytes(StandardCharsets.UTF_8),
                    encrypted.getString("ciphertext"));
            X509Certificate certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.UTF_8)));
            // An entry under the same serial is replaced; serials no longer listed stay in the
            // map.
            CERTIFICATE_MAP.put(item.getString("serial_no"), certificate);
        }
    }
}
