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
 * </ul>
 */
public final class ReplacementServer implements AutoCloseable {

    /** The path of the recommendation API, up to the app id. */
    public static final String RECOMMENDATIONS = "api/recommend/android/";
    private static final String DEFAULT_LANGUAGE = "en";

    private final HttpServer server;
    private final JSONObject recommendations;

    /** Reads the data files in {@code folder} and starts answering. */
    public ReplacementServer(File folder) throws IOException, JSONException {
        recommendations = new JSONObject(new String(Files.readAllBytes(new File(folder, "recommendations.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/" + RECOMMENDATIONS, this::recommend);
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

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
