// Stand-in for the app's backend REST API, for tests and the start run: a JDK HttpServer on
// 127.0.0.1 (free port) serving /api/v1/ from in-memory state (see Backend) seeded from
// backend-seed.json on the class path, plus the few hooks tests need.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Each request is handled in serve, which first records its headers (case-insensitive), method,
 * path and raw query for the test hooks, with the latest request overwriting the earlier one.
 * Query parameters are added before body parameters, and the call is then passed to Backend while
 * holding the lock on backend. A Backend.Failure becomes a JSON error with its own status, and any
 * other runtime exception becomes a 500 error. The hook methods read and change the same Backend
 * under the same lock, so a change takes effect from the next request on, and hooks given an
 * unknown user id throw IllegalArgumentException.
 */
public final class BackendStandIn {
    private static final String PREFIX = "/api/v1/";

    /** One users/send_feedback call. */
    public static final class Feedback {
        public final String title, body, email, data;

        Feedback(String title, String body, String email, String data) {
            this.title = title;
            this.body = body;
            this.email = email;
            this.data = data;
        }
    }

    /** One users/offerwall_impression call. */
    public static final class Impression {
        public final int userId;
        public final boolean video;

        Impression(int userId, boolean video) {
            this.userId = userId;
            this.video = video;
        }
    }

    private final Backend backend;
    private final HttpServer server;
    private volatile Map<String, List<String>> lastHeaders = Collections.emptyMap();
    private volatile String lastRequest;
    private volatile String lastQuery;

    private BackendStandIn(JsonObject seed) throws IOException {
        backend = new Backend(seed);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a fresh server with only the seed data, on a free loopback port. */
    public static BackendStandIn start() {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/backend-seed.json")) {
            if (in == null) throw new IllegalStateException("backend-seed.json is not on the class path");
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return new BackendStandIn(new JsonParser().parse(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** http://127.0.0.1:PORT/api/v1/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    /** A header of the last request, looked up without regard to case. */
    public String lastHeader(String name) {
        List<String> values = lastHeaders.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Method and path of the last request, e.g. "POST /api/v1/cases/open". */
    public String lastRequest() {
        return lastRequest;
    }

    /** The raw query string of the last request, or null when it had none. */
    public String lastQuery() {
        return lastQuery;
    }

    public List<Feedback> feedbacks() {
        synchronized (backend) {
            return new ArrayList<>(backend.feedbacks);
        }
    }

    public List<Impression> impressions() {
        synchronized (backend) {
            return new ArrayList<>(backend.impressions);
        }
    }

    /** Id of the user created by users/fb_login with this fbId, or -1. */
    public int userId(String fbId) {
        synchronized (backend) {
            Backend.User u = backend.userByFbId(fbId);
            return u == null ? -1 : u.id;
        }
    }

    /** Balance in hundredths. */
    public long balance(int userId) {
        synchronized (backend) {
            return user(userId).balance;
        }
    }

    public void setBalance(int userId, long hundredths) {
        synchronized (backend) {
            user(userId).balance = hundredths;
        }
    }

    /** The user's video_type from now on, e.g. "appodeal". */
    public void setVideoType(int userId, String videoType) {
        synchronized (backend) {
            user(userId).videoType = videoType;
        }
    }

    /** A like of the blog post by a user of another client. */
    public void likeElsewhere(int postId) {
        synchronized (backend) {
            Set<Integer> liked = backend.likes.computeIfAbsent(postId, id -> new HashSet<>());
            liked.add(-1 - liked.size());
        }
    }

    /** Disables the user's offer wall with this message. */
    public void disableOfferwall(int userId, String message) {
        synchronized (backend) {
            user(userId).offerwallDisabledMessage = message;
        }
    }

    /** The next cases/open or cases/open_first wins the catalogue item at this index (0-based). */
    public void forceNextItem(int index) {
        synchronized (backend) {
            if (index < 0 || index >= backend.items.size()) throw new IllegalArgumentException("index " + index);
            backend.forcedItem = index;
        }
    }

    /** Makes the token unknown, so calls with it get 401. */
    public void expireToken(String token) {
        synchronized (backend) {
            backend.tokens.remove(token);
        }
    }

    private Backend.User user(int userId) {
        Backend.User u = backend.users.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        return u;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getRawPath();
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            headers.putAll(exchange.getRequestHeaders());
            lastHeaders = Collections.unmodifiableMap(headers);
            lastRequest = method + " " + path;
            lastQuery = exchange.getRequestURI().getRawQuery();

            String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            int status = 200;
            JsonElement body;
            try {
                Backend.Params params = new Backend.Params();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                parseForm(form, params);
                if (!path.startsWith(PREFIX)) throw new Backend.Failure(404, "not_found", "Not below " + PREFIX);
                String token = exchange.getRequestHeaders().getFirst("Auth-Token");
                synchronized (backend) {
                    body = backend.handle(method, path.substring(PREFIX.length()), params, token);
                }
            } catch (Backend.Failure f) {
                status = f.status;
                body = error(f.error, f.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                body = error("internal_error", e.toString());
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject error(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return o;
    }

    /** Parses "a=1&b=2&b=3" (URL-encoded, keys may repeat) into params. */
    private static void parseForm(String raw, Backend.Params params) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.add(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException e) {
                throw new Backend.Failure(400, "bad_request", "Malformed form or query: " + pair);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
