// Stand-in for the app's backend server (not available): a plain JDK HTTP server on 127.0.0.1 that routes by path and answers from a small in-memory state.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Store store = new Store();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();

    private BackendServer(HttpServer server) {
        this.server = server;
        AccountApi.register(this, store);
        QuizApi.register(this, store);
        RewardApi.register(this, store);
        FunApi.register(this, store);
        StatsApi.register(this, store);
        StaticFiles.register(this);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) and prints the address it listens on. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer backend = new BackendServer(http);
            http.start();
            System.out.println("backend listening on 127.0.0.1:" + backend.port());
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend cannot listen on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets the clock (ms) the server's timed rounds follow, e.g. the device's when a test runs the device's clock. */
    public void setClock(java.util.function.LongSupplier clock) {
        synchronized (store) {
            store.clock = clock;
        }
    }

    /** Sets one of the operator's choices (Store.settings) that the replies follow from then on. */
    public void set(String name, Object value) {
        synchronized (store) {
            store.settings.put(name, value);
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }

    void route(String path, Function<Req, Object> handler) {
        routes.put(path, handler);
    }

    /** Serves a path prefix with its own handler (raw bytes, not JSON), e.g. media files. */
    void context(String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().trim();
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Function<Req, Object> handler = routes.get(path);
            if (handler == null) {
                send(exchange, 404, "{\"code\":404,\"message\":\"not found: " + path.replace("\"", "") + "\"}");
                return;
            }
            Req req = new Req(exchange);
            Object reply;
            synchronized (store) {
                req.user = store.userOf(req);
                if (req.user != null) {
                    req.user.rollDay();
                }
                reply = handler.apply(req);
            }
            if (reply instanceof byte[]) {
                send(exchange, 200, (byte[]) reply, "image/png");
                return;
            }
            // the replies name the images, clips and pages they show by path (/static/...): sent under the address the app used
            send(exchange, 200, GSON.toJson(reply).replace("\"/static/", "\"http://" + req.host + "/static/"));
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"code\":500,\"message\":\"" + String.valueOf(e).replace("\"", "'") + "\"}");
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- replies: {code, message, data} ----

    static Map<String, Object> ok(Object data) {
        return reply(1, "success", data);
    }

    static Map<String, Object> fail(int code, String message) {
        return reply(code, message, new LinkedHashMap<>());
    }

    static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> m = obj("code", code, "message", message);
        m.put("data", data == null ? new LinkedHashMap<>() : data);
        return m;
    }

    /** The video endpoints answer code 0 for success and name the text "msg". */
    static Map<String, Object> videoReply(int code, String msg, Object data) {
        Map<String, Object> m = obj("code", code, "msg", msg, "message", msg);
        m.put("data", data == null ? new LinkedHashMap<>() : data);
        return m;
    }

    static Map<String, Object> notLoggedIn() {
        return fail(-1, "请先登录");
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String yuan(long cents) {
        return String.format("%.2f", cents / 100.0);
    }

    /** A request: query, form or top-level JSON body values as params, plus cookies and the user they name. */
    static final class Req {
        final String path;
        /** The address the app reached the server at (the Host header), for links back to it. */
        final String host;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        User user;

        Req(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath();
            host = exchange.getRequestHeaders().getFirst("Host");
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.trim().startsWith("{") && (type == null || type.contains("json"))) {
                try {
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                } catch (RuntimeException ignored) {
                    // not JSON after all: no body params
                }
            } else {
                parseForm(body, params);
            }
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
        }

        private static void parseForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }
}
