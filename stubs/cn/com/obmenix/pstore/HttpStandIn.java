/*
 * Base of the stand-ins for the servers this SDK calls (the Pstore server and the map web
 * services): a com.sun.net.httpserver server on 127.0.0.1 with an ephemeral port that answers
 * JSON computed from each request. Not the real servers.
 */
package cn.com.obmenix.pstore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

abstract class HttpStandIn {
    private final HttpServer mServer;

    HttpStandIn(String... paths) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String path : paths) {
            mServer.createContext(path, exchange -> {
                try {
                    Map<String, String> params = new HashMap<>();
                    String query = exchange.getRequestURI().getRawQuery();
                    for (String pair : query == null ? new String[0] : query.split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            params.put(pair.substring(0, eq), URLDecoder.decode(
                                    pair.substring(eq + 1), StandardCharsets.UTF_8));
                        }
                    }
                    handle(exchange, exchange.getRequestURI().getPath(), params);
                } finally {
                    exchange.close();
                }
            });
        }
        mServer.start();
    }

    /** Answers one GET; call {@link #reply} once. */
    abstract void handle(HttpExchange exchange, String path, Map<String, String> params)
            throws IOException;

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public String getHost() {
        return "127.0.0.1";
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }
}
