// Stand-in for the content/advert service (not rebuilt), not part of the app.
package de.teltavia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the advert service that the Downloader reads, not rebuilt and not part of the app.
 * On 127.0.0.1 at a port the test gives (0 = any free one) it serves {@link #CONTENTS}: a contents
 * list in Contents' own JSON (ContentData: version, size, keys, links) with one entry per file in
 * the directory, image links written as "$host/img/name" with key host (maps carry Contents' class
 * tag "hash"); and /img/name: that file, 404 when it is not there.
 */
public class ContentServer implements AutoCloseable {
    public static final String CONTENTS = "/contents.json";

    private final HttpServer server;
    private final File dir;
    private final int version;

    public ContentServer(int port, File dir, int version) throws IOException {
        this.dir = dir;
        this.version = version;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(CONTENTS, this::contents);
        server.createContext("/img/", this::image);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void contents(HttpExchange exchange) throws IOException {
        String[] names = dir.list();
        Arrays.sort(names);
        StringBuilder links = new StringBuilder();
        for (String name : names) {
            links.append(links.length() == 0 ? "" : ",").append("{\"pkg\":\"").append(name.replaceAll("\\..*", ""))
                .append("\",\"img\":\"$host/img/").append(name).append("\"}");
        }
        send(exchange, 200, ("{\"version\":" + version + ",\"size\":" + names.length + ",\"keys\":{\"class\":\"hash\",\"host\":\""
            + url("") + "\"},\"links\":[" + links + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        File file = new File(dir, exchange.getRequestURI().getPath().substring("/img/".length()));
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
