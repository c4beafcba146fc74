// Stand-in for the game's score server (not rebuilt), not part of the app.
package de.teltavia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's score server, not rebuilt and not part of the app. On 127.0.0.1 at a port
 * the test gives (0 = any free one) it takes HttpScore's form post at {@link #PATH}, keeps the posted
 * scores (n_i, s_i, d_i, l_i for i below size) per game and answers that game's list, best first, as
 * HighScore's JSON with message "OK:...". A post without uuid is kept out and answered "ERR:no uuid".
 * It checks no hash; the kept scores carry status 1 (HighScore.STATUS_VERIFIED).
 */
public class ScoreServer implements AutoCloseable {
    public static final String PATH = "/score";

    private final HttpServer server;
    private final Map<String, List<String[]>> games = new HashMap<>();

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::post);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    private synchronized void post(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String game = form.get("game");
        List<String[]> list = games.computeIfAbsent(game, g -> new ArrayList<>());
        String message;
        if (form.getOrDefault("uuid", "").isEmpty()) {
            message = "ERR:no uuid";
        } else {
            int size = Integer.parseInt(form.get("size"));
            for (int i = 0; i < size; i++) {
                list.add(new String[]{form.get("n_" + i), form.get("s_" + i), form.get("d_" + i), form.get("l_" + i)});
            }
            list.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
            message = "OK:" + size + " added, " + list.size() + " kept";
        }
        StringBuilder names = new StringBuilder(), scores = new StringBuilder(), status = new StringBuilder(),
            dates = new StringBuilder(), levels = new StringBuilder();
        for (String[] s : list) {
            String sep = names.length() == 0 ? "" : ",";
            names.append(sep).append('"').append(s[0].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            scores.append(sep).append(s[1]);
            status.append(sep).append(1);
            dates.append(sep).append(s[2]);
            levels.append(sep).append(s[3]);
        }
        byte[] json = ("{\"game\":" + game + ",\"version\":\"" + form.get("v") + "\",\"message\":\"" + message
            + "\",\"names\":[" + names + "],\"scores\":[" + scores + "],\"status\":[" + status
            + "],\"date\":[" + dates + "],\"levels\":[" + levels + "]}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
