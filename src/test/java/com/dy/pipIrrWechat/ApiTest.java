/*
 * Base class for the API tests. Its static block runs when the class is initialized: it rebuilds
 * both MariaDB databases from schema.sql and seed.sql and starts stub servers as child processes
 * whose output goes to logs under STUB_DIR. Its helpers send requests tagged "test" to the running
 * app and return each JSON reply with its HTTP status added. Tests check results through ok and
 * fails, read stub logs through stubLog, and query the database through jdbc. The "test" data
 * source is selected before each test.
 */
package com.dy.pipIrrWechat;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.multiDataSource.DataSourceContext;

import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The whole application on port 18180 against databases pipIrr_test (tag "test") and pipIrr_test_east
 * (tag "east"), made anew from the schema and seed.sql, with the stand-ins of stubs/ started as processes;
 * the middleware of tag "east" does not answer (nothing listens on 18183).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {
        "server.port=18180",
        "spring.datasource.multi.test.url=jdbc:mariadb://127.0.0.1:3306/pipIrr_test",
        "spring.datasource.multi.test.username=root",
        "spring.datasource.multi.test.password=",
        "spring.datasource.multi.east.url=jdbc:mariadb://127.0.0.1:3306/pipIrr_test_east",
        "spring.datasource.multi.east.username=root",
        "spring.datasource.multi.east.password=",
        "mw.test.comSendUrl=http://127.0.0.1:18182/rtuMw/com/send",
        "mw.east.comSendUrl=http://127.0.0.1:18183/rtuMw/com/send",
        "mw.resultWaitSeconds=3",
        "dy.webFile.fmUrl=http://127.0.0.1:18185/fm/parseHashcode",
        "wechat.apiHost=http://127.0.0.1:18181",
        "wechat.mchHost=http://127.0.0.1:18181"})
public abstract class ApiTest {
    // 32 ASCII characters, so 32 UTF-8 bytes as AES-256 needs; it is passed to WechatStub as its
    // first argument.
    protected static final String APIV3_KEY = "0123456789abcdef0123456789abcdef";
    // Relative to the working directory, like the SQL file paths, so the tests must run from the
    // module root.
    protected static final Path STUB_DIR = Path.of("target/stubs-test");
    // One HttpClient shared by every helper call; it is immutable and reusable across requests.
    private static final HttpClient client = HttpClient.newHttpClient();

    static {
        try {
            // Connects without selecting a database so both test databases can be dropped and
            // created again; every run starts from a fresh schema and seed.
            try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
                 Statement st = c.createStatement()) {
                for (String db : new String[]{"pipIrr_test", "pipIrr_test_east"}) {
                    st.execute("DROP DATABASE IF EXISTS " + db);
                    st.execute("CREATE DATABASE " + db + " CHARACTER SET utf8mb4");
                    st.execute("USE " + db);
                    for (String file : new String[]{"src/main/resources/sql/schema.sql", "src/test/resources/seed.sql"}) {
                        // A statement ends at a semicolon followed by optional whitespace and a
                        // newline; a semicolon with more text after it on the same line does not
                        // split.
                        for (String sql : Files.readString(Path.of(file)).split(";\\s*\n")) {
                            // Whole-line -- comments are removed only for the blank check, so a
                            // chunk of nothing but comments is skipped, while a chunk with SQL
                            // runs with its comments intact.
                            if (!sql.replaceAll("(?m)^--.*$", "").isBlank()) {
                                st.execute(sql);
                            }
                        }
                    }
                }
            }
            Files.createDirectories(STUB_DIR);
            // Removes any platform.p12 left from an earlier run before WechatStub is given that
            // path.
            Files.deleteIfExists(STUB_DIR.resolve("platform.p12"));
            startStub(18181, "WechatStub", APIV3_KEY, STUB_DIR.resolve("platform.p12").toString());
            startStub(18182, "MwStub", "R001", "R002", "R003:offline", "R006");
            startStub(18184, "SmsStub");
            startStub(18185, "FileManagerStub", "http://127.0.0.1:18191/a/", "http://127.0.0.1:18192/b/");
        } catch (Exception e) {
            // A failure here becomes an ExceptionInInitializerError, so no test extending ApiTest
            // can run.
            throw new IllegalStateException(e);
        }
    }

    private static void startStub(int port, String name, String... args) throws Exception {
        // Runs the named main class with this JVM's java binary and test class path, the port
        // first and then the extra args; stdout.encoding makes the logs UTF-8.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-Dstdout.encoding=UTF-8", "-cp",
                System.getProperty("java.class.path"), name, String.valueOf(port)));
        cmd.addAll(List.of(args));
        // stdout and stderr both go to name.log in STUB_DIR, which stubLog reads back.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(STUB_DIR.toFile(), name + ".log")).start();
        // Kills the child process when the test JVM exits; nothing else stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // Tries to connect up to 100 times, 200 ms apart, giving a stub about 20 seconds plus
        // connect time to start listening.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException(name + " did not start");
    }

    @Autowired
    protected JdbcTemplate jdbc;

    @BeforeEach
    void useTestDataSource() {
        // Selects the data source key "test" before each test.
        DataSourceContext.set("test");
    }

    protected static String stubLog(String name) throws Exception {
        return Files.readString(STUB_DIR.resolve(name + ".log"));
    }

    protected static JSONObject get(String pathAndQuery) throws Exception {
        return send(HttpRequest.newBuilder(uri(pathAndQuery)).GET(), null);
    }

    protected static JSONObject post(String pathAndQuery, Object body) throws Exception {
        // A String body is sent as is, any other object is serialized by fastjson2, and null sends
        // an empty body.
        String json = body == null ? "" : body instanceof String s ? s : JSON.toJSONString(body);
        return send(HttpRequest.newBuilder(uri(pathAndQuery)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json)), null);
    }

    protected static JSONObject send(HttpRequest.Builder builder, String appId) throws Exception {
        // Every request carries the tag header "test"; appId is added only when given.
        builder.header("tag", "test");
        if (appId != null) {
            builder.header("appId", appId);
        }
        HttpResponse<String> res = client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
        // The reply body must be JSON; httpStatus is added next to code and msg so tests can check
        // all three.
        JSONObject json = JSON.parseObject(res.body());
        json.put("httpStatus", res.statusCode());
        return json;
    }

    protected static URI uri(String pathAndQuery) {
        // pathAndQuery has no leading slash, e.g. "clientCard/getCardsByClientID?clientId=1".
        return URI.create("http://127.0.0.1:18180/" + pathAndQuery);
    }

    /** Asserts success ("0001") and gives the response. */
    protected static JSONObject ok(JSONObject res) {
        // The whole reply is the assertion message, so a mismatch shows msg and any data.
        assertEquals("0001", res.getString("code"), res.toJSONString());
        return res;
    }

    protected static void fails(JSONObject res, String msg) {
        // Compares only msg and leaves code unchecked.
        assertEquals(msg, res.getString("msg"), res.toJSONString());
    }
}
