/*
 * Stand-in for the SDK's server: a small HTTP server (JDK com.sun.net.httpserver) on a free
 * loopback port, with the paths the SDK calls. Each answer is made from the request it receives.
 * It keeps the last request of each path so that a test can see what arrived. Point the SDK at it
 * with url_type 1 and its url() as the first URL (BCoreUrls).
 */
package localserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.alibaba.fastjson.JSONObject;
import com.elvano.android.framework.crypt.Md5;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class SdkServer {
    /** One request as it arrived: its query and form parameters together. */
    public static class Request {
        public final String method;
        public final String body;
        public final Map<String, String> params;
        public final Headers headers;
        public final String clientIp;

        Request(HttpExchange exchange, String body) {
            this.method = exchange.getRequestMethod();
            this.body = body;
            this.headers = exchange.getRequestHeaders();
            this.clientIp = exchange.getRemoteAddress().getAddress().getHostAddress();
            this.params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery());
            if (!body.startsWith("{")) {
                parse(body);
            }
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    private final HttpServer server;
    private final Map<String, Request> received = new ConcurrentHashMap<>();

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/Api/User/loginVerify", this::loginVerify);
        route("/Api/Api/GetClientIpInfo", this::clientIpInfo);
        route("/api/device_check", this::deviceCheck);
        server.start();
    }

    public static SdkServer start() throws IOException {
        return new SdkServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Request last(String path) {
        return received.get(path);
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String path, Function<Request, String> answer) {
        server.createContext(path, exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                Request request = new Request(exchange, body.toString(StandardCharsets.UTF_8));
                received.put(path, request);
                byte[] out = answer.apply(request).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, out.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            } catch (RuntimeException e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
    }

    /** Login verify: a ticket (Base64 of a JSON with the client's ip) for the user and token. */
    private String loginVerify(Request request) {
        String userId = request.params.get("user_id");
        String token = request.params.get("token");
        if (userId == null || userId.isEmpty() || token == null || token.isEmpty()) {
            return new JSONObject().fluentPut("status", -1).fluentPut("msg", "user_id and token are required").toString();
        }
        JSONObject ticket = new JSONObject().fluentPut("ip", request.clientIp).fluentPut("user_id", userId)
                .fluentPut("game_id", String.valueOf(request.headers.getFirst("X-Game-Id")));
        String osdkTicket = Base64.getEncoder().encodeToString(ticket.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject().fluentPut("status", 1).fluentPut("msg", "success")
                .fluentPut("data", new JSONObject().fluentPut("osdk_user_id", userId).fluentPut("osdk_ticket", osdkTicket)).toString();
    }

    /**
     * GetClientIpInfo: the caller's address and, for its location, the kind of network it lies in
     * (loopback, private network, link-local or public).
     */
    private String clientIpInfo(Request request) {
        String deviceId = request.params.get("device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            return new JSONObject().fluentPut("status", -1).fluentPut("msg", "device_id is required").toString();
        }
        InetAddress address = new InetSocketAddress(request.clientIp, 0).getAddress();
        String location = address.isLoopbackAddress() ? "loopback" : address.isSiteLocalAddress() ? "private network"
                : address.isLinkLocalAddress() ? "link-local" : "public";
        return new JSONObject().fluentPut("ip", request.clientIp).fluentPut("location", location)
                .fluentPut("config_id", request.params.get("config_id")).toString();
    }

    /** The secret that the SDK's device check signs with: sign = md5(secret + ts). */
    private static final String DEVICE_CHECK_SECRET = "YOUR_DEVICE_CHECK_SECRET";

    /** device_check: refuses a wrong sign; otherwise tells whether the device carries an id. */
    private String deviceCheck(Request request) {
        String ts = request.params.get("ts");
        if (ts == null || !Md5.getMD5(DEVICE_CHECK_SECRET + ts).equals(request.params.get("sign"))) {
            return new JSONObject().fluentPut("code", -1).fluentPut("msg", "sign error").toString();
        }
        String gaid = request.params.getOrDefault("gaid", "");
        String yzid = request.params.getOrDefault("yzid", "");
        boolean known = !gaid.isEmpty() || !(yzid.isEmpty() || "0".equals(yzid));
        return new JSONObject().fluentPut("code", 1).fluentPut("msg", "success").fluentPut("data", new JSONObject()
                .fluentPut("game_id", request.params.get("game_id")).fluentPut("gaid", gaid).fluentPut("yzid", yzid)
                .fluentPut("ip", request.clientIp).fluentPut("status", known ? "normal" : "unidentified")).toString();
    }
}
