// Stand-in for the SDK's backend server and the holiday API, for local runs and tests.
package com.melredor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SdkServer {
    private static final List<String> HOLIDAYS = Arrays.asList("20260101", "20260501",
            "20261001", "20261002", "20261003", "20261004", "20261005", "20261006", "20261007",
            "20270101", "20270210", "20270501", "20271001");
    private final HttpServer server;
    private final String updateUrl;

    public SdkServer(int port, String updateUrl) {
        this.updateUrl = updateUrl == null ? "" : updateUrl;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Exception e) {
                    send(ex, 500, e.toString());
                }
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        System.out.println("SdkServer: " + method + " " + path);
        if ("GET".equals(method) && ("/jiari/".equals(path) || "/jiari".equals(path))) {
            String d = parse(ex.getRequestURI().getRawQuery()).get("d");
            send(ex, 200, HOLIDAYS.contains(d) ? "2" : "0");
            return;
        }
        if (!"POST".equals(method)) {
            send(ex, 404, "not found");
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> p = parse(new String(body, StandardCharsets.UTF_8));
        JSONObject data = new JSONObject();
        if ("/v2/Init".equals(path)) {
            if (empty(p.get("channelId"))) {
                reply(ex, 1, "missing channelId", data);
                return;
            }
            data.put("updateUrl", updateUrl);
            data.put("forceUpdate", false);
        } else if ("/v2/Login".equals(path)) {
            String auth = p.get("authtoken");
            if (empty(auth)) {
                reply(ex, 1, "empty auth token", data);
                return;
            }
            data.put("token", sha256("token:" + auth));
            data.put("userId", sha256("user:" + auth).substring(0, 10));
        } else if ("/v2/Order".equals(path)) {
            if (empty(p.get("productId")) || toInt(p.get("price")) <= 0) {
                reply(ex, 1, "bad productId or price", data);
                return;
            }
            JSONObject ext = new JSONObject();
            ext.put("accessKey", fresh());
            ext.put("orderNumber", fresh());
            ext.put("extInfo", p.containsKey("extInfo") ? p.get("extInfo") : "");
            data.put("orderId", fresh());
            data.put("extension", ext);
        } else if ("/gameEvent/Ping".equals(path)) {
            int age = toInt(p.get("age"));
            boolean minor = age >= 0 && age <= 17;
            data.put("stop", minor);
            if (minor) {
                data.put("title", "防沉迷提示");
                data.put("message", "您是未成年人，今日可游戏时间已结束，请注意休息。");
            }
        } else {
            send(ex, 404, "not found");
            return;
        }
        reply(ex, 0, "ok", data);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String fresh() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String sha256(String s) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%064x", new BigInteger(1, h));
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (form == null) {
            return m;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static void reply(HttpExchange ex, int code, String msg, JSONObject data)
            throws Exception {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, o.toString());
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }
}
