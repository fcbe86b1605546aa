/*
 * Stand-in for the SDK's server: a small HTTP server (JDK com.sun.net.httpserver) on a free
 * loopback port, with the paths the SDK calls. Each answer is made from the request it receives.
 * It keeps the requests of each path (last, all) so that a test can see what arrived. Point the
 * SDK at it with url_type 1 and its url() as the first URL (BCoreUrls).
 */
package localserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.android.framework.crypt.Md5;
import com.elvano.bcore.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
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
    /** Collect tokens issued, with their expiry in epoch seconds. */
    private final Map<String, Long> collectTokens = new ConcurrentHashMap<>();
    private volatile long collectTokenLifetime = 7200;
    private final Map<String, List<Request>> history = new ConcurrentHashMap<>();
    private final Map<String, Integer> analysisCounts = new ConcurrentHashMap<>();

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/Api/User/loginVerify", this::loginVerify);
        route("/api/get-token/report_device_info", this::collectToken);
        route("/api/report/report_device_info", this::collectReport);
        route("/api/get-device-id/report_device_info", this::collectDeviceId);
        route("/Api/Api/GetClientIpInfo", this::clientIpInfo);
        route("/api/device_check", this::deviceCheck);
        route("/Api/Analysis/report", this::analysisReport);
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

    /** Seconds a collect token stays valid from its issue (0: it is expired at once). */
    public void setCollectTokenLifetime(long seconds) {
        collectTokenLifetime = seconds;
    }

    /** Every request of the path so far, oldest first. */
    public List<Request> all(String path) {
        return history.getOrDefault(path, Collections.emptyList());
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
                history.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(request);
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

    private static String collectError(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg).toString();
    }

    /** Collect get-token: a token for the signed app_id, game_id and op_id, and its expiry. */
    private String collectToken(Request request) {
        Map<String, String> signed = new TreeMap<>();
        for (String key : new String[]{"app_id", "game_id", "op_id"}) {
            signed.put(key, request.params.get(key));
        }
        String sign = request.params.get("sign");
        if (!Md5.getMD5(StringUtil.sortParamMap(signed)).equals(sign)) {
            return collectError(400, "sign error");
        }
        String token = Md5.getMD5(sign + ":" + System.nanoTime());
        long expired = System.currentTimeMillis() / 1000 + collectTokenLifetime;
        collectTokens.put(token, expired);
        return new JSONObject().fluentPut("code", 0)
                .fluentPut("data", new JSONObject().fluentPut("token", token).fluentPut("expired", expired)).toString();
    }

    /**
     * null when an issued, unexpired token signs the collect request (its sorted query params with
     * "data" = the body, then the token); else the 507 answer.
     */
    private String collectCheck(Request request) {
        Map<String, String> signed = new TreeMap<>(request.params);
        String sign = signed.remove("sign");
        signed.put("data", request.body);
        String source = StringUtil.sortParamMap(signed);
        Long expired = null;
        for (Map.Entry<String, Long> token : collectTokens.entrySet()) {
            if (Md5.getMD5(source + token.getKey()).equals(sign)) {
                expired = token.getValue();
            }
        }
        if (expired == null || System.currentTimeMillis() / 1000 >= expired) {
            return collectError(507, expired == null ? "token unknown" : "token expired");
        }
        return null;
    }

    /**
     * Collect report: report_id is the device's fingerprint id (made from its client id);
     * get_new_device_id is "1" when the report names another old fingerprint id.
     */
    private String collectReport(Request request) {
        String error = collectCheck(request);
        JSONObject body = JSON.parseObject(request.body);
        String clientId = body.getString("client_id");
        if (error != null || clientId == null || clientId.isEmpty()) {
            return error != null ? error : collectError(400, "client_id is required");
        }
        String fingerprintId = Md5.getMD5("fingerprint:" + clientId);
        String old = body.getString("old_fingerprint_id");
        boolean renew = old != null && !old.isEmpty() && !old.equals(fingerprintId);
        return new JSONObject().fluentPut("code", 0).fluentPut("get_new_device_id", renew ? "1" : "0")
                .fluentPut("report_id", fingerprintId).toString();
    }

    /** Collect get-device-id: the fingerprint id (yoozoo_id) of the body's client id. */
    private String collectDeviceId(Request request) {
        String error = collectCheck(request);
        String clientId = JSON.parseObject(request.body).getString("client_id");
        if (error != null || clientId == null || clientId.isEmpty()) {
            return error != null ? error : collectError(400, "client_id is required");
        }
        return new JSONObject().fluentPut("code", 0).fluentPut("yoozoo_id", Md5.getMD5("fingerprint:" + clientId)).toString();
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

    /** The secret that the SDK's device check signs with: sign = Md5.getMD5(secret + ts). */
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

    /** Analysis report: one event of a game; answers its event id and the game's event count so far. */
    private String analysisReport(Request request) {
        String gameId = request.params.get("game_id");
        String eventId = request.params.get("event_id");
        if (gameId == null || gameId.isEmpty() || eventId == null || eventId.isEmpty()) {
            return new JSONObject().fluentPut("code", -1).fluentPut("msg", "game_id and event_id are required").toString();
        }
        int count = analysisCounts.merge(gameId, 1, Integer::sum);
        return new JSONObject().fluentPut("code", 0).fluentPut("msg", "success")
                .fluentPut("data", new JSONObject().fluentPut("event_id", eventId).fluentPut("count", count)).toString();
    }
}
