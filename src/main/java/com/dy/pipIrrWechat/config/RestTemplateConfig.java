/*
 * At construction, swaps the default WeChat hosts in PayInfo's static endpoint URLs for configured
 * hosts, and it exposes one shared RestTemplate bean.
 */
package com.dy.pipIrrWechat.config;

import com.dy.pipIrrWechat.wechatpay.PayInfo;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestTemplateConfig {

    /**
     * 按配置设置微信接口的主机；在调用微信的各类（经RestTemplate）创建之前完成
     */
    public RestTemplateConfig(@Value("${wechat.apiHost:https://api.weixin.qq.com}") String apiHost,
                              @Value("${wechat.mchHost:https://api.mch.weixin.qq.com}") String mchHost) {
        // replace swaps only the default host text; when a property is unset, its default equals
        // that text, so each URL stays as it was.
        PayInfo.loginUrl = PayInfo.loginUrl.replace("https://api.weixin.qq.com", apiHost);
        PayInfo.orderUrl = PayInfo.orderUrl.replace("https://api.mch.weixin.qq.com", mchHost);
        PayInfo.certificates = PayInfo.certificates.replace("https://api.mch.weixin.qq.com", mchHost);
    }

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
