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

import com.alibaba.fastjson.JSONObject;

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
    private final Map<String, List<Request>> history = new ConcurrentHashMap<>();
    private final Map<String, Integer> analysisCounts = new ConcurrentHashMap<>();

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/Api/User/loginVerify", this::loginVerify);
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
