/*
 * Stand-in for the app's backend (the commonweal / safecloud / fileos HTTP services, the image host, the share page,
 * the Qiniu upload host and the Easemob account check at /chat/login): a small HTTP server on loopback over
 * com.sun.net.httpserver with state seeded from stubs/server/seed.json (system property stubserver.seed overrides the path).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private final HttpServer server;
    private final ExecutorService pool;
    private final State state;

    private StubServer(HttpServer server, ExecutorService pool, State state) {
        this.server = server;
        this.pool = pool;
        this.state = state;
    }

    /** 在 127.0.0.1 上启动（port 0 为任意空闲端口），每次都从种子文件重新建立状态。 */
    public static StubServer start(int port) {
        try {
            String seedPath = System.getProperty("stubserver.seed", "stubs/server/seed.json");
            State state = new State(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            StubServer s = new StubServer(server, pool, state);
            server.createContext("/", s::serve);
            server.setExecutor(pool);
            server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** 测试用：服务器“通过短信发出”的最近一个验证码。 */
    public String lastPhoneCode(String phone) {
        return state.lastPhoneCode(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stub server at http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/img/")) {
                byte[] img = state.image(path.substring("/img/".length()));
                if (img == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    boolean png = img.length > 3 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
                    boolean jpg = img.length > 1 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
                    send(ex, 200, png ? "image/png" : jpg ? "image/jpeg" : "application/octet-stream", img);
                }
            } else if (path.equals("/upload")) {
                String key = params.get("key");
                if (key == null || key.isEmpty()) {
                    json(ex, 400, "{\"error\":\"key required\"}");
                } else if (state.upload(key, params.get("token"), body)) {
                    JSONObject r = new JSONObject(true);
                    r.put("key", key);
                    r.put("hash", State.sha1(body));
                    json(ex, 200, r.toJSONString());
                } else {
                    json(ex, 401, "{\"error\":\"invalid upload token\"}");
                }
            } else if (path.equals("/chat/login")) {
                boolean ok = state.chatLogin(params.get("username"), params.get("password"));
                json(ex, ok ? 200 : 401, ok ? "{\"result\":\"ok\"}" : "{\"error\":\"refused\"}");
            } else if (path.startsWith("/commonwealshare/")) {
                int type = 0;
                try {
                    type = Integer.parseInt(params.get("type"));
                } catch (NumberFormatException ignored) {
                }
                String title = state.shareTitle(params.get("id"), type);
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>平安互助</title></head><body><h1>"
                        + (title == null ? "内容不存在" : title.replace("<", "&lt;")) + "</h1></body></html>";
                send(ex, title == null ? 404 : 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                String route = null;
                for (String prefix : new String[]{"/commonweal/", "/safecloud/", "/fileos/"}) {
                    if (path.startsWith(prefix)) route = path.substring(prefix.length());
                }
                parseForm(new String(body, StandardCharsets.UTF_8), params);
                String reply = route == null ? null : state.reply(route, params);
                if (Boolean.getBoolean("stubserver.verbose")) System.out.println("[stubserver] " + path + " " + params + " -> " + reply);
                if (reply == null) json(ex, 404, "{\"code\":0,\"state\":1,\"message\":\"接口不存在\"}");
                else json(ex, 200, reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, "{\"code\":0,\"state\":1,\"message\":\"服务器内部错误\"}");
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
