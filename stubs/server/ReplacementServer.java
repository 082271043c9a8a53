package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's servers (README, "Stand-ins"): a small HTTP server on this machine only
 * (127.0.0.1, a free port), run by the tests and the start command, which point the app's settings
 * at {@link #url()}. The app never calls it. Each server call that the app makes has its context:
 * <ul>
 * <li>{@code GET api/recommend/android/<appId>?language=<lang>&format=json}: the recommended apps
 * of the data file {@code recommendations.json} (app id, then language, then the list of apps as
 * the API's JSON), in English for a language that the file lacks, an empty list for an app id that
 * it lacks.</li>
 * <li>The auth calls under {@code api/}, answered from the accounts that it keeps in memory (an
 * e-mail, a password and the keys handed out at sign-in): {@code POST registration/register/}
 * ({@code {"email","password1","password2"}}: a new account and its key, {@code {"key"}}; an
 * e-mail that has an account gets 400 {@code {"code":708,"detail"}}), {@code POST auth/login/}
 * ({@code {"email","password"}}: a new key; a wrong password or an unknown e-mail gets 400),
 * {@code POST auth/logout/} (the key of the {@code Authorization: Bearer <key>} header ends),
 * {@code POST auth/password/reset/} ({@code {"email"}}: the message that a reset mail went out),
 * {@code DELETE delete-user/delete/} (the key's account and its keys go), {@code POST
 * social/googgle/} and {@code social/facebook/} ({@code {"token","app_id"}}: the account of that
 * provider's token, made at its first use; the token is not checked, which needs the provider).
 * Each answers {@code {"detail"}} with its error status.</li>
 * </ul>
 */
public final class ReplacementServer implements AutoCloseable {

    /** The path of the recommendation API, up to the app id. */
    public static final String RECOMMENDATIONS = "api/recommend/android/";
    /** The path of the app's own API (auth and cloud calls), the base URL of its clients. */
    public static final String API = "api/";
    private static final String DEFAULT_LANGUAGE = "en";

    private final HttpServer server;
    private final JSONObject recommendations;
    /** The accounts by e-mail: their password. */
    private final Map<String, String> passwords = new HashMap<>();
    /** The keys handed out and not ended: their account's e-mail. */
    private final Map<String, String> keys = new HashMap<>();

    /** Reads the data files in {@code folder} and starts answering. */
    public ReplacementServer(File folder) throws IOException, JSONException {
        recommendations = new JSONObject(new String(Files.readAllBytes(new File(folder, "recommendations.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/" + RECOMMENDATIONS, this::recommend);
        server.createContext("/" + API, this::api);
        server.start();
    }

    /** The server's address, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void recommend(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"detail\":\"Method not allowed\"}");
            return;
        }
        String appId = exchange.getRequestURI().getPath().substring(RECOMMENDATIONS.length() + 1);
        String language = DEFAULT_LANGUAGE;
        String format = "json";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            String value = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "";
            if (parts[0].equals("language")) language = value;
            if (parts[0].equals("format")) format = value;
        }
        if (!format.equals("json")) {
            answer(exchange, 400, "{\"detail\":\"Unknown format\"}");
            return;
        }
        JSONObject languages = recommendations.optJSONObject(appId);
        JSONArray apps = new JSONArray();
        if (languages != null) {
            apps = languages.has(language) ? languages.optJSONArray(language) : languages.optJSONArray(DEFAULT_LANGUAGE);
        }
        answer(exchange, 200, String.valueOf(apps));
    }

    private void api(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(API.length() + 1);
        try {
            JSONObject body = readBody(exchange);
            synchronized (this) {
                auth(exchange, call, body);
            }
        } catch (JSONException e) {
            answer(exchange, 400, "{\"detail\":\"Malformed request\"}");
        }
    }

    private void auth(HttpExchange exchange, String call, JSONObject body) throws IOException, JSONException {
        String email = keys.get(bearerKey(exchange));
        switch (call) {
            case "POST registration/register/": {
                String address = body.getString("email");
                if (passwords.containsKey(address)) {
                    answer(exchange, 400, new JSONObject().put("code", 708).put("detail", "A user is already registered with this e-mail address.").toString());
                } else if (address.isEmpty() || !body.getString("password1").equals(body.getString("password2"))) {
                    answer(exchange, 400, detail("The two password fields didn't match."));
                } else {
                    passwords.put(address, body.getString("password1"));
                    answer(exchange, 201, newKey(address));
                }
                return;
            }
            case "POST auth/login/": {
                String address = body.getString("email");
                if (body.getString("password").equals(passwords.get(address))) {
                    answer(exchange, 200, newKey(address));
                } else {
                    answer(exchange, 400, detail("Unable to log in with provided credentials."));
                }
                return;
            }
            case "POST auth/password/reset/":
                body.getString("email");
                answer(exchange, 200, detail("Password reset e-mail has been sent."));
                return;
            case "POST social/googgle/":
            case "POST social/facebook/": {
                String address = call.substring(12, call.length() - 1) + ":" + body.getString("token");
                passwords.putIfAbsent(address, UUID.randomUUID().toString());
                answer(exchange, 200, newKey(address));
                return;
            }
        }
        if (email == null) {
            answer(exchange, 401, detail("Invalid token."));
        } else if (call.equals("POST auth/logout/")) {
            keys.remove(bearerKey(exchange));
            answer(exchange, 200, detail("Successfully logged out."));
        } else if (call.equals("DELETE delete-user/delete/")) {
            passwords.remove(email);
            keys.values().removeIf(email::equals);
            answer(exchange, 204, null);
        } else {
            answer(exchange, 404, detail("Not found."));
        }
    }

    private String newKey(String email) throws JSONException {
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, email);
        return new JSONObject().put("key", key).toString();
    }

    /** The key of the request's {@code Authorization: Bearer <key>} header, or "" without one. */
    private static String bearerKey(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException, JSONException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        return bytes.length == 0 ? new JSONObject() : new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    private static String detail(String text) throws JSONException {
        return new JSONObject().put("detail", text).toString();
    }

    /** Sends status with the JSON text, or with no body when json is null. */
    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, json == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
