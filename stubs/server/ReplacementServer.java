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
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
 * each of these three refusing a blank or malformed e-mail with 400,
 * {@code DELETE delete-user/delete/} (the key's account and its keys go), {@code POST
 * social/googgle/} and {@code social/facebook/} ({@code {"token","app_id"}}: the account of that
 * provider's token, made at its first use; the token is not checked, which needs the provider).
 * Each answers {@code {"detail"}} with its error status.</li>
 * <li>The cloud calls under {@code api/}, for the owner of the key: {@code GET storage/} (filters
 * key1, key2, update_time_after/_before, pages {@code page}/{@code page_size}: {@code {"count",
 * "next","previous","results"}}), {@code POST storage/} and {@code storage/bulk_create/},
 * {@code DELETE storage/bulk_delete/} (marks deleted) and {@code storage/bulk_hard_delete/}
 * ({@code [{"uuid"}]}); and without a key {@code POST upload/} (a multipart file, answered
 * {@code {"file": <address>}}), {@code DELETE upload/<name>/}, and {@code GET media/<name>}.</li>
 * </ul>
 */
public final class ReplacementServer implements AutoCloseable {

    /** The path of the recommendation API, up to the app id. */
    public static final String RECOMMENDATIONS = "api/recommend/android/";
    /** The path of the app's own API (auth and cloud calls), the base URL of its clients. */
    public static final String API = "api/";
    /** The path of the uploaded files. */
    public static final String MEDIA = "media/";
    private static final String DEFAULT_LANGUAGE = "en";

    private final HttpServer server;
    private final JSONObject recommendations;
    /** The accounts by e-mail: their password. */
    private final Map<String, String> passwords = new HashMap<>();
    /** The keys handed out and not ended: their account's e-mail. */
    private final Map<String, String> keys = new HashMap<>();
    /** The storage items by owner e-mail, then by id. */
    private final Map<String, Map<String, JSONObject>> items = new HashMap<>();
    /** The uploaded files by name. */
    private final Map<String, byte[]> media = new HashMap<>();
    private Instant lastTime = Instant.EPOCH;

    /** Reads the data files in {@code folder} and starts answering. */
    public ReplacementServer(File folder) throws IOException, JSONException {
        recommendations = new JSONObject(new String(Files.readAllBytes(new File(folder, "recommendations.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/" + RECOMMENDATIONS, this::recommend);
        server.createContext("/" + API, this::api);
        server.createContext("/" + MEDIA, exchange -> {
            synchronized (this) {
                try {
                    media(exchange);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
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
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        try {
            synchronized (this) {
                if (call.startsWith("POST upload/") || call.startsWith("DELETE upload/")) {
                    files(exchange, call, bytes);
                    return;
                }
                String text = new String(bytes, StandardCharsets.UTF_8).trim();
                JSONObject body = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
                JSONArray list = text.startsWith("[") ? new JSONArray(text) : new JSONArray();
                auth(exchange, call, body, list);
            }
        } catch (JSONException e) {
            answer(exchange, 400, "{\"detail\":\"Malformed request\"}");
        }
    }

    private void auth(HttpExchange exchange, String call, JSONObject body, JSONArray list) throws IOException, JSONException {
        String email = keys.get(bearerKey(exchange));
        if (call.equals("POST registration/register/") || call.equals("POST auth/login/") || call.equals("POST auth/password/reset/")) {
            if (!body.getString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                answer(exchange, 400, detail("Enter a valid email address."));
                return;
            }
        }
        switch (call) {
            case "POST registration/register/": {
                String address = body.getString("email");
                if (passwords.containsKey(address)) {
                    answer(exchange, 400, new JSONObject().put("code", 708).put("detail", "A user is already registered with this e-mail address.").toString());
                } else if (!body.getString("password1").equals(body.getString("password2"))) {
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
            items.remove(email);
            answer(exchange, 204, null);
        } else {
            storage(exchange, call, email, body, list);
        }
    }

    /**
     * The storage calls of the owner email: items in the order they were made, each {@code {"id",
     * "key1","key2","data","update_time","is_deleted"}}; a write sets its update time, a bulk
     * delete marks the items deleted, a hard delete removes them.
     */
    private void storage(HttpExchange exchange, String call, String email, JSONObject body, JSONArray list) throws IOException, JSONException {
        Map<String, JSONObject> owned = items.computeIfAbsent(email, e -> new LinkedHashMap<>());
        Map<String, String> query = query(exchange);
        if (call.equals("GET storage/")) {
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            int size = Integer.parseInt(query.getOrDefault("page_size", "100"));
            JSONArray results = new JSONArray();
            int count = 0;
            for (JSONObject item : owned.values()) {
                String time = item.getString("update_time");
                if (query.containsKey("key1") && !query.get("key1").equals(item.getString("key1"))) continue;
                if (query.containsKey("key2") && !query.get("key2").equals(item.getString("key2"))) continue;
                if (query.containsKey("update_time_after") && Instant.parse(time).compareTo(Instant.parse(query.get("update_time_after"))) <= 0) continue;
                if (query.containsKey("update_time_before") && Instant.parse(time).compareTo(Instant.parse(query.get("update_time_before"))) >= 0) continue;
                if (count >= (page - 1) * size && count < page * size) results.put(item);
                count++;
            }
            JSONObject answer = new JSONObject().put("count", count).put("results", results)
                    .put("next", count > page * size ? url() + API + "storage/?page=" + (page + 1) : JSONObject.NULL)
                    .put("previous", page > 1 ? url() + API + "storage/?page=" + (page - 1) : JSONObject.NULL);
            answer(exchange, 200, answer.toString());
        } else if (call.equals("POST storage/bulk_create/")) {
            JSONArray made = new JSONArray();
            for (int i = 0; i < list.length(); i++) made.put(write(owned, list.getJSONObject(i)));
            answer(exchange, 201, made.toString());
        } else if (call.equals("POST storage/")) {
            answer(exchange, 201, write(owned, body).toString());
        } else if (call.equals("DELETE storage/bulk_delete/") || call.equals("DELETE storage/bulk_hard_delete/")) {
            JSONArray done = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                String id = list.getJSONObject(i).getString("uuid");
                JSONObject item = owned.get(id);
                if (item == null) continue;
                if (call.contains("hard")) {
                    owned.remove(id);
                    done.put(new JSONObject().put("uuid", id));
                } else {
                    done.put(item.put("is_deleted", true).put("update_time", now()));
                }
            }
            answer(exchange, 200, done.toString());
        } else if (call.matches("GET storage/[^/]+/") && owned.containsKey(call.substring(12, call.length() - 1))) {
            answer(exchange, 200, owned.get(call.substring(12, call.length() - 1)).toString());
        } else {
            answer(exchange, 404, detail("Not found."));
        }
    }

    private JSONObject write(Map<String, JSONObject> owned, JSONObject data) throws JSONException {
        JSONObject item = new JSONObject().put("id", data.getString("id")).put("key1", data.getString("key1"))
                .put("key2", data.getString("key2")).put("data", data.getString("data"))
                .put("update_time", now()).put("is_deleted", false);
        owned.put(item.getString("id"), item);
        return item;
    }

    /** Each call's own time, later than any before it, so that the time filters tell calls apart. */
    private String now() {
        Instant time = Instant.now();
        lastTime = time.isAfter(lastTime) ? time : lastTime.plusMillis(1);
        return lastTime.toString();
    }

    /**
     * The file calls (no key needed): {@code POST upload/} takes a multipart form's file part and
     * answers {@code {"file": <its address under media/>}}; {@code DELETE upload/<name>/} removes it.
     */
    private void files(HttpExchange exchange, String call, byte[] body) throws IOException, JSONException {
        if (call.startsWith("DELETE")) {
            String name = call.substring(14, call.length() - 1);
            boolean removed = media.remove(name) != null;
            answer(exchange, removed ? 204 : 404, removed ? null : detail("Not found."));
            return;
        }
        String form = new String(body, StandardCharsets.ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int nameAt = form.indexOf("filename=\"");
        if (!type.contains("boundary=") || nameAt < 0) {
            answer(exchange, 400, detail("No file was submitted."));
            return;
        }
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
        String name = UUID.randomUUID().toString().substring(0, 8) + "_" + form.substring(nameAt + 10, form.indexOf('"', nameAt + 10));
        int start = form.indexOf("\r\n\r\n", nameAt) + 4;
        media.put(name, form.substring(start, form.indexOf(boundary, start)).getBytes(StandardCharsets.ISO_8859_1));
        answer(exchange, 201, new JSONObject().put("file", url() + MEDIA + name).toString());
    }

    /** {@code GET media/<name>}: a file uploaded before. */
    private void media(HttpExchange exchange) throws IOException, JSONException {
        byte[] file = media.get(exchange.getRequestURI().getPath().substring(MEDIA.length() + 1));
        if (file == null) {
            answer(exchange, 404, detail("Not found."));
            return;
        }
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return values;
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
