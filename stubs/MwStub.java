/*
 * Stand-in for the communication middleware (not part of the product), which commands the RTUs (valve
 * controllers) in the field: a plain stand-in on 127.0.0.1.
 *
 *   java MwStub <port> <rtuAddr>[:offline] ...
 *
 * It takes a Command by POST (at any path, as comSendUrl names it) and answers a BaseResponse, code "0001".
 * For innerCommand LCD0001 it answers the online state of the RTUs it stands for (content.attachment:
 * {rtuAddr: true|false}). For a command to an online RTU it then posts that RTU's result, as Data, to the
 * command's rtuResultSendWebUrl: commandId, code and subData.subData, made from the command's param with
 * rtuAddr and success true. A command to an offline or unknown RTU gets no result.
 */

import com.alibaba.fastjson2.JSONObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class MwStub {
    private static final Map<String, Boolean> rtus = new LinkedHashMap<>();
    private static final HttpClient client = HttpClient.newHttpClient();

    public static void main(String[] args) throws Exception {
        for (int i = 1; i < args.length; i++) {
            String[] rtu = args[i].split(":");
            rtus.put(rtu[0], !(rtu.length > 1 && rtu[1].equals("offline")));
        }
        System.out.println("Middleware stand-in on 127.0.0.1:" + args[0] + ", RTUs (online): " + rtus);
        StubHttp.serve(Integer.parseInt(args[0]), MwStub::handle);
    }

    private static StubHttp.Response handle(StubHttp.Request req) {
        JSONObject com = JSONObject.parseObject(req.body());
        System.out.println("命令: " + com);
        JSONObject res = new JSONObject();
        res.put("code", "0001");
        res.put("msg", "成功");
        if ("innerCommand".equals(com.getString("type")) && "LCD0001".equals(com.getString("code"))) {
            res.put("content", JSONObject.of("attachment", rtus));
        } else if (Boolean.TRUE.equals(rtus.get(com.getString("rtuAddr")))) {
            CompletableFuture.delayedExecutor(200, TimeUnit.MILLISECONDS).execute(() -> sendResult(com));
        }
        return StubHttp.Response.json(200, res.toJSONString());
    }

    private static void sendResult(JSONObject com) {
        JSONObject result = new JSONObject();
        result.put("rtuAddr", com.getString("rtuAddr"));
        result.put("success", true);
        JSONObject param = com.getJSONObject("param");
        if (param != null) {
            result.putAll(param);
        }
        JSONObject data = new JSONObject();
        data.put("commandId", com.getString("id"));
        data.put("code", com.getString("code"));
        data.put("subData", JSONObject.of("subData", result));
        try {
            HttpResponse<String> res = client.send(HttpRequest.newBuilder(URI.create(com.getString("rtuResultSendWebUrl")))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(data.toJSONString())).build(), HttpResponse.BodyHandlers.ofString());
            System.out.println("结果: " + data + " -> " + res.statusCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
