/*
 * Stand-in for the system's file manager (not part of this module): a small working replacement on
 * 127.0.0.1. Given a file's hash, it answers which of the file servers it was started with holds it
 * (the same hash always the same server), with that server's web URL.
 *
 *   java FileManagerStub <port> <fileServerWebUrl> ...
 *
 * GET (any path, as dy.webFile.fmUrl names it) ?hashCode=N -> {"code":"0001","content":{"fileWebUrl":...}}
 */

import com.alibaba.fastjson2.JSONObject;

public class FileManagerStub {
    private static String[] servers;

    public static void main(String[] args) throws Exception {
        servers = java.util.Arrays.copyOfRange(args, 1, args.length);
        System.out.println("File manager stand-in on 127.0.0.1:" + args[0] + ", file servers: " + String.join(" ", servers));
        StubHttp.serve(Integer.parseInt(args[0]), FileManagerStub::handle);
    }

    private static StubHttp.Response handle(StubHttp.Request req) {
        String hash = req.params().get("hashCode");
        if (hash == null || !hash.matches("-?\\d+")) {
            return StubHttp.Response.json(200, "{\"code\":\"1001\",\"msg\":\"文件哈希不能为空\"}");
        }
        JSONObject content = JSONObject.of("fileWebUrl", servers[Math.floorMod(Long.parseLong(hash), servers.length)]);
        return StubHttp.Response.json(200, JSONObject.of("code", "0001", "content", content).toJSONString());
    }
}
