/*
 * Reads the WeChat Pay merchant private key PEM as raw bytes from the location in
 * wechatpay.keyPem. It uses the classpath default when that property is unset or the loader
 * exposes no environment.
 */
package com.dy.pipIrrGlobal.cert;

import org.springframework.core.env.EnvironmentCapable;
import org.springframework.core.io.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 微信支付商户证书工具
 */
public class WxCertUtil {
    /**
     * 商户API私钥文件（PEM），位置由配置 wechatpay.keyPem 指定
     */
    public static final String DEFAULT_KEY_PEM = "classpath:cert/apiclient_key.pem";

    public static byte[] getKey_pemBytes(ResourceLoader resourceLoader) throws IOException {
        String location = DEFAULT_KEY_PEM;
        if (resourceLoader instanceof EnvironmentCapable ec) {
            location = ec.getEnvironment().getProperty("wechatpay.keyPem", DEFAULT_KEY_PEM);
        }
        // The stream is closed by try-with-resources; a missing resource surfaces as an
        // IOException.
        try (InputStream in = resourceLoader.getResource(location).getInputStream()) {
            return in.readAllBytes();
        }
    }
}
