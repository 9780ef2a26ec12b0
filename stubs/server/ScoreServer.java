/*
 * Stand-in for the game's score server, which cannot be had: a plain HTTP server on this machine
 * that answers the two pages the game calls. It keeps the submitted names and scores in memory.
 * Not part of the MIDlet: run it with `java stubs/server/ScoreServer.java PORT` and point the
 * emulator's JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    private final List<String[]> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        new ScoreServer().start(Integer.parseInt(args[0]));
    }

    HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/backend/scoresubmission.asp", this::submit);
        server.createContext("/backend/globalhighscore.asp", this::top);
        server.start();
        System.out.println("score server stand-in on 127.0.0.1:" + port);
        return server;
    }

    // Keeps the name (percent-decoded; the game sends spaces as '_') and the score.
    private void submit(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        synchronized (scores) {
            scores.add(new String[] { query.get("name"), query.get("score") });
        }
        answer(exchange, "OK");
    }

    // Exactly `top` rows, highest score first, each "name~~score~~"; "null~~null~~" for a row with no score.
    private void top(HttpExchange exchange) throws IOException {
        int top = Integer.parseInt(query(exchange).get("top"));
        List<String[]> sorted;
        synchronized (scores) {
            sorted = new ArrayList<>(scores);
        }
        sorted.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < top; i++) {
            String[] row = i < sorted.size() ? sorted.get(i) : new String[] { "null", "null" };
            body.append(row[0]).append("~~").append(row[1]).append("~~");
        }
        answer(exchange, body.toString());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
