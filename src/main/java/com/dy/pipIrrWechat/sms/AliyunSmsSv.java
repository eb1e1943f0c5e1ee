/*
 * Sends one SMS through the Aliyun Dysms API. The sign name and template code come from
 * configuration, and the caller supplies the phone number and the template parameters. Each call
 * builds a new client from the configured access key pair.
 */
package com.dy.pipIrrWechat.sms;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsRequest;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsResponse;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.profile.DefaultProfile;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Service;

@Service
@ConfigurationProperties(prefix = "aliyun.sms")
@Data
public class AliyunSmsSv {

    /**
     * Bound from properties under the aliyun.sms prefix through the Lombok-generated setters.
     */
    private String smsAccessKeyId;

    private String smsAccessKeySecret;

    private String smsSignName;

    private String smsTemplateCode;

    public SendSmsResponse sendSms(String phoneNumber, String templateParam) throws ClientException {
        // 创建DefaultAcsClient实例并初始化
        DefaultProfile profile = DefaultProfile.getProfile("cn-hangzhou", smsAccessKeyId, smsAccessKeySecret);
        DefaultAcsClient client = new DefaultAcsClient(profile);
        // 创建API请求并设置参数
        SendSmsRequest request = new SendSmsRequest();
        request.setSignName(smsSignName);
        request.setTemplateCode(smsTemplateCode);
        request.setPhoneNumbers(phoneNumber);
        // templateParam is passed through as given and must be the JSON the configured template
        // expects.
        request.setTemplateParam(templateParam);

        // Failures propagate to the caller as ClientException, because nothing is caught here.
        return client.getAcsResponse(request);
    }
}
