/*
 * Stand-in for the SDK's server: a small HTTP server (JDK com.sun.net.httpserver) on a free
 * loopback port, with the paths the SDK calls. Each answer is made from the request it receives.
 * It keeps the requests of each path (last, all) so that a test can see what arrived. Point the
 * SDK at it with url_type 1 and its url() as the first URL (BCoreUrls). It also plays the
 * channel's server: the channel stand-in signs the device's account in here, and login verify
 * checks that session.
 */
package localserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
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
    /** The channel's sessions: user id to token. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Each user's login verify times (ms) within the last minute. */
    private final Map<String, Deque<Long>> verifyTimes = new ConcurrentHashMap<>();
    /** Orders by id: what getOrderId received, and "finished". */
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final AtomicInteger orderSeq = new AtomicInteger();
    private volatile int policyVersion = 1;

    /** Collect tokens issued, with their expiry in epoch seconds. */
    private final Map<String, Long> collectTokens = new ConcurrentHashMap<>();
    private volatile long collectTokenLifetime = 7200;
    private final Map<String, List<Request>> history = new ConcurrentHashMap<>();
    private final Map<String, Integer> analysisCounts = new ConcurrentHashMap<>();

    /** Login verifies one user may make in a minute; more answer status 429. */
    public static final int VERIFY_LIMIT = 5;

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/Api/User/loginVerify", new Function<Request, String>() {
            @Override
            public String apply(Request request) {
                return loginVerify(request);
            }
        });
        route("/Api/Channel/signIn", new Function<Request, String>() {
            @Override
            public String apply(Request request) {
                return signIn(request);
            }
        });
        route("/Api/Pays/getOrderId", new Function<Request, String>() {
            @Override
            public String apply(Request request) {
                return orderId(request);
            }
        });
        route("/Api/Pays/Finish", new Function<Request, String>() {
            @Override
            public String apply(Request request) {
                return payFinish(request);
            }
        });
        route("/Api/Agreement/getVersion", new Function<Request, String>() {
            @Override
            public String apply(Request request) {
                return agreementVersion(request);
            }
        });
        route("/Api/Enquiry/getOrderList_C", new Function<Request, String>() {
            @Override
            public String apply(Request request) {
                return orderList(request);
            }
        });
        route("/Api/Enquiry/finishOrder_C", new Function<Request, String>() {
            @Override
            public String apply(Request request) {
                return finishOrder(request);
            }
        });
        route("/api/get-token/report_device_info", new Function<Request, String>() {
            @Override
            public String apply(Request request) {
                return collectToken(request);
            }
        });
        route("/api/report/report_device_info", new Function<Request, String>() {
            @Override
            public String apply(Request request) {
                return collectReport(request);
            }
        });
        route("/api/get-device-id/report_device_info", new Function<Request, String>() {
            @Override
            public String apply(Request request) {
                return collectDeviceId(request);
            }
        });
        route("/Api/Api/GetClientIpInfo", new Function<Request, String>() {
            @Override
            public String apply(Request request) {
                return clientIpInfo(request);
            }
        });
        route("/api/device_check", new Function<Request, String>() {
            @Override
            public String apply(Request request) {
                return deviceCheck(request);
            }
        });
        route("/Api/Analysis/report", new Function<Request, String>() {
            @Override
            public String apply(Request request) {
                return analysisReport(request);
            }
        });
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

    /** Ends a user's channel session, as signing out elsewhere does: its token no longer verifies. */
    public void signOut(String userId) {
        sessions.remove(userId);
    }

    /** Publishes a new version of the privacy policy. */
    public void setPolicyVersion(int version) {
        policyVersion = version;
    }

    private void route(final String path, final Function<Request, String> answer) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = null;
                try {
                    in = exchange.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    in.transferTo(body);
                    Request request = new Request(exchange, body.toString(StandardCharsets.UTF_8));
                    received.put(path, request);
                    history.computeIfAbsent(path, new Function<String, List<Request>>() {
                        @Override
                        public List<Request> apply(String p) {
                            return new CopyOnWriteArrayList<>();
                        }
                    }).add(request);
                    byte[] out = answer.apply(request).getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, out.length);
                    OutputStream os = null;
                    try {
                        os = exchange.getResponseBody();
                        os.write(out);
                    } finally {
                        try {
                            if (os != null) {
                                os.close();
                            }
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                } catch (RuntimeException e) {
                    exchange.sendResponseHeaders(500, -1);
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        // ignore
                    }
                    exchange.close();
                }
            }
        });
    }

    private static JSONObject answer(int status, String msg) {
        return new JSONObject().fluentPut("status", status).fluentPut("msg", msg);
    }

    /**
     * Login verify: the token must be the user's channel session; then a ticket (Base64 of a JSON
     * with the client's ip) for the user. Over VERIFY_LIMIT verifies of a user in a minute: 429.
     */
    private String loginVerify(Request request) {
        String userId = request.params.get("user_id");
        String token = request.params.get("token");
        if (userId == null || userId.isEmpty() || token == null || token.isEmpty()) {
            return answer(-1, "user_id and token are required").toString();
        }
        long now = System.currentTimeMillis();
        Deque<Long> times = verifyTimes.computeIfAbsent(userId, new Function<String, Deque<Long>>() {
            @Override
            public Deque<Long> apply(String u) {
                return new ArrayDeque<>();
            }
        });
        synchronized (times) {
            while (!times.isEmpty() && now - times.peekFirst() > 60000) {
                times.pollFirst();
            }
            times.addLast(now);
            if (times.size() > VERIFY_LIMIT) {
                return answer(429, "too many login verifies, retry in a minute").toString();
            }
        }
        if (!token.equals(sessions.get(userId))) {
            return answer(-2, "token is not a session of this user").toString();
        }
        JSONObject ticket = new JSONObject().fluentPut("ip", request.clientIp).fluentPut("user_id", userId)
                .fluentPut("game_id", String.valueOf(request.headers.getFirst("X-Game-Id")));
        String osdkTicket = Base64.getEncoder().encodeToString(ticket.toString().getBytes(StandardCharsets.UTF_8));
        return answer(1, "success")
                .fluentPut("data", new JSONObject().fluentPut("osdk_user_id", userId).fluentPut("osdk_ticket", osdkTicket)).toString();
    }

    /** The channel's sign-in: the device's account (an id made from device_id) and a new session token. */
    private String signIn(Request request) {
        String deviceId = request.params.get("device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            return answer(-1, "device_id is required").toString();
        }
        String userId = "u" + sha256(deviceId).substring(0, 12);
        String token = UUID.randomUUID().toString();
        sessions.put(userId, token);
        return answer(1, "success").fluentPut("user_id", userId).fluentPut("token", token).toString();
    }

    /** A new open order for what the request names. */
    private String orderId(Request request) {
        Map<String, String> params = request.params;
        if (isEmpty(params.get("user_id")) || isEmpty(params.get("product_id")) || isEmpty(params.get("amount"))) {
            return answer(-1, "user_id, product_id and amount are required").toString();
        }
        String orderId = params.get("payment_sdk_id") + params.get("time") + String.format("%04d", orderSeq.incrementAndGet());
        JSONObject order = new JSONObject();
        order.putAll(params);
        order.remove("data");
        orders.put(orderId, order.fluentPut("order_id", orderId).fluentPut("finished", false));
        return answer(1, "success").fluentPut("orderId", orderId).toString();
    }

    /** Whether the user's order is finished: status 1 with the order, 0 otherwise. */
    private String payFinish(Request request) {
        JSONObject order = orders.get(String.valueOf(request.params.get("order_id")));
        if (order == null || !order.getString("user_id").equals(request.params.get("user_id"))) {
            return new JSONObject().fluentPut("status", 0).fluentPut("json", "no such order of this user").toString();
        }
        return new JSONObject().fluentPut("status", order.getBooleanValue("finished") ? 1 : 0).fluentPut("json", order.toString()).toString();
    }

    private String agreementVersion(Request request) {
        return answer(1, "success").fluentPut("policy", new JSONObject().fluentPut("version", policyVersion)).toString();
    }

    /** The open orders of the user's role on the server. */
    private String orderList(Request request) {
        Map<String, String> params = request.params;
        com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
        for (JSONObject order : orders.values()) {
            if (!order.getBooleanValue("finished") && Objects.equals(order.getString("user_id"), params.get("userId"))
                    && Objects.equals(order.getString("server_id"), params.get("serverId"))
                    && Objects.equals(order.getString("game_role_id"), params.get("roleId"))) {
                list.add(order);
            }
        }
        return answer(1, "success").fluentPut("orders", list).toString();
    }

    /** Finishes an open order of the user. */
    private String finishOrder(Request request) {
        JSONObject order = orders.get(String.valueOf(request.params.get("orderId")));
        if (order == null || !order.getString("user_id").equals(request.params.get("userId"))) {
            return answer(-1, "no such order of this user").toString();
        }
        if (order.getBooleanValue("finished")) {
            return answer(-1, "order already finished").toString();
        }
        order.put("finished", true);
        return answer(1, "finished").toString();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
        int count = analysisCounts.merge(gameId, 1, new BiFunction<Integer, Integer, Integer>() {
            @Override
            public Integer apply(Integer a, Integer b) {
                return a + b;
            }
        });
        return new JSONObject().fluentPut("code", 0).fluentPut("msg", "success")
                .fluentPut("data", new JSONObject().fluentPut("event_id", eventId).fluentPut("count", count)).toString();
    }
}
