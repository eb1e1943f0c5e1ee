/*
 * Stand-in for Aliyun's SMS service (not part of the product): a small working replacement on 127.0.0.1.
 * The Aliyun SDK reaches it as its HTTP proxy (environment variable HTTP_PROXY=http://127.0.0.1:<port>).
 *
 *   java SmsStub <port>
 *
 * It takes the SDK's SendSms request (PhoneNumbers, SignName, TemplateCode, TemplateParam) and answers
 * Code "OK" with a BizId, printing the message it delivers (phone and TemplateParam), as a phone would
 * show it; a phone number that is not 11 digits gets Code isv.MOBILE_NUMBER_ILLEGAL.
 */

import com.alibaba.fastjson2.JSONObject;

import java.util.UUID;

public class SmsStub {

    public static void main(String[] args) throws Exception {
        System.out.println("SMS stand-in on 127.0.0.1:" + args[0]);
        StubHttp.serve(Integer.parseInt(args[0]), SmsStub::handle);
    }

    private static StubHttp.Response handle(StubHttp.Request req) {
        JSONObject res = new JSONObject();
        res.put("RequestId", UUID.randomUUID().toString());
        String phone = req.params().getOrDefault("PhoneNumbers", "");
        if (!"SendSms".equals(req.params().get("Action"))) {
            res.put("Code", "InvalidAction.NotFound");
            res.put("Message", "Specified api is not found");
            return StubHttp.Response.json(404, res.toJSONString());
        }
        if (!phone.matches("\\d{11}")) {
            res.put("Code", "isv.MOBILE_NUMBER_ILLEGAL");
            res.put("Message", "非法手机号");
        } else {
            System.out.println("短信 " + phone + " [" + req.params().get("SignName") + "/" + req.params().get("TemplateCode") + "]: "
                    + req.params().get("TemplateParam"));
            res.put("Code", "OK");
            res.put("Message", "OK");
            res.put("BizId", System.currentTimeMillis() + "^0");
        }
        return StubHttp.Response.json(200, res.toJSONString());
    }
}
