package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (not the real service): the chat REST API on 127.0.0.1:8080
 * under /rest (plus the time call and the voice-message files under /s3), and the shop API on
 * 127.0.0.1:8082 under /api/v1. It keeps its data in memory ({@link Store}) and computes every
 * answer from the requests it got and the data it holds.
 */
public class Backend {

    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** One request as the handlers see it. */
    public static class Request {
        public String method, path;
        public String[] p;                 // the route's groups
        public Map<String, String> query = new HashMap<>();
        public Map<String, List<String>> headers;
        public byte[] raw;
        public Store.User user;            // the signed-in caller, when the route needs one

        public JsonElement json() {
            String s = new String(raw, StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(s);
        }

        public JsonObject body() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                if (h.getKey() != null && h.getKey().equalsIgnoreCase(name)) return h.getValue().get(0);
            }
            return null;
        }
    }

    /** An answer with its HTTP status; anything else a handler returns is sent as 200. */
    public static class Response {
        final int status;
        final Object body;
        final String type;

        public Response(int status, Object body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.auth = auth;
            this.handler = handler;
        }
    }

    public static final int CHAT_PORT = 8080, SHOP_PORT = 8082;
    private static Backend running;

    public final Store store = new Store();
    private final List<Route> chatRoutes = new ArrayList<>(), shopRoutes = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();

    /** Starts the stand-in once per JVM; later calls return the running one. */
    public static synchronized Backend start() throws IOException {
        if (running == null) {
            Backend b = new Backend();
            ChatApi.register(b);
            AccountApi.register(b);
            ProfileApi.register(b);
            ContactApi.register(b);
            WallApi.register(b);
            EventApi.register(b);
            WalletApi.register(b);
            ShopApi.register(b);
            OrderApi.register(b);
            ShopAccountApi.register(b);
            b.listen(CHAT_PORT, b.chatRoutes, false);
            b.listen(SHOP_PORT, b.shopRoutes, true);
            running = b;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend stand-in on 127.0.0.1:" + CHAT_PORT + " and :" + SHOP_PORT);
    }

    /** A chat route: path pattern under /rest unless it starts with another folder. */
    public void chat(String method, String pattern, boolean auth, Handler h) {
        chatRoutes.add(new Route(method, pattern, auth, h));
    }

    public void shop(String method, String pattern, boolean auth, Handler h) {
        shopRoutes.add(new Route(method, "/api/v1" + pattern, auth, h));
    }

    private void listen(int port, final List<Route> routes, final boolean basicAuth) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", ex -> {
            try {
                serve(ex, routes, basicAuth);
            } catch (Throwable t) {
                t.printStackTrace();
                send(ex, new Response(500, Json.env(500, Json.messages("error", String.valueOf(t))), null));
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-" + port);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        servers.add(server);
    }

    private void serve(HttpExchange ex, List<Route> routes, boolean basicAuth) throws Exception {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getRawPath();
        r.path = URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8");
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        r.headers = ex.getRequestHeaders();
        r.raw = readAll(ex.getRequestBody());
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            r.p = new String[m.groupCount() + 1];
            for (int i = 0; i <= m.groupCount(); i++) r.p[i] = m.group(i);
            if (route.auth) {
                r.user = basicAuth ? store.userByBasic(r.header("Authorization")) : store.userByToken(r.header("X-AUTH-TOKEN"));
                if (r.user == null) {
                    send(ex, new Response(401, Json.env(401, Json.messages("auth", "Unauthorized")), null));
                    return;
                }
            }
            Object out;
            synchronized (store) {
                out = route.handler.handle(r);
            }
            send(ex, out instanceof Response ? (Response) out : new Response(200, out, null));
            return;
        }
        send(ex, new Response(pathKnown ? 405 : 404, Json.env(404, Json.messages("path", r.method + " " + r.path)), null));
    }

    private static void send(HttpExchange ex, Response resp) throws IOException {
        byte[] bytes = resp.body == null ? new byte[0] : resp.body instanceof byte[] ? (byte[]) resp.body
                : resp.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", resp.type != null ? resp.type : "application/json; charset=UTF-8");
        ex.sendResponseHeaders(resp.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
        ex.close();
    }

    /** A data file of the stand-in, under stubs/backend/data/. */
    public static String data(String name) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend/data", name)), StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
