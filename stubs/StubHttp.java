/*
 * Stand-in support (not part of the product): a minimal HTTP/1.1 server over a plain socket, shared by
 * the stand-ins in this folder. It keeps response header names exactly as given, one request per
 * connection, and understands absolute request URIs, so a client may also use it as its HTTP proxy.
 */

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class StubHttp {

    /** A request: method, path, query and form parameters, headers (any case) and body. */
    public record Request(String method, String path, Map<String, String> params, Map<String, String> headers, String body) {
        public String header(String name) {
            return headers.get(name);
        }
    }

    /** A response: status, headers in the given case and order, body. */
    public record Response(int status, Map<String, String> headers, String body) {
        public static Response json(int status, String body) {
            Map<String, String> h = new LinkedHashMap<>();
            h.put("Content-Type", "application/json;charset=UTF-8");
            return new Response(status, h, body);
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** Serves on 127.0.0.1:port until the process ends. */
    public static void serve(int port, Handler handler) throws Exception {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> handle(socket, handler)).start();
        }
    }

    private static void handle(Socket socket, Handler handler) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            if (requestLine.length < 2) {
                return;
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
                for (int size = Integer.parseInt(readLine(in).trim(), 16); size > 0; size = Integer.parseInt(readLine(in).trim(), 16)) {
                    bodyBytes.write(in.readNBytes(size));
                    readLine(in);
                }
                readLine(in);
            } else {
                bodyBytes.write(in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0"))));
            }
            String body = bodyBytes.toString(StandardCharsets.UTF_8);
            URI uri = URI.create(requestLine[1]);
            Map<String, String> params = new LinkedHashMap<>();
            parseParams(uri.getRawQuery(), params);
            // A form body's parameters go into the same map after the query's, so a key in both
            // keeps the body's value.
            if (headers.getOrDefault("Content-Type", "").startsWith("application/x-www-form-urlencoded")) {
                parseParams(body, params);
            }
            Response response;
            try {
                response = handler.handle(new Request(requestLine[0], uri.getPath(), params, headers, body));
            } catch (Exception e) {
                e.printStackTrace();
                response = Response.json(500, "{\"code\":\"SYSTEM_ERROR\",\"message\":\"" + e + "\"}");
            }
            byte[] bytes = response.body().getBytes(StandardCharsets.UTF_8);
            // The reason phrase is only OK for statuses below 400 and Error otherwise, not the
            // phrase HTTP defines for each code.
            StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status() + " " + (response.status() < 400 ? "OK" : "Error") + "\r\n");
            response.headers().forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
            // Every response says Connection: close, and the socket closes after one exchange, so
            // a keep-alive client must reconnect for each request.
            head.append("Content-Length: ").append(bytes.length).append("\r\nConnection: close\r\n\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void parseParams(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }
}
