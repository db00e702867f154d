/*
 * Google Cloud Pub/Sub の代役（stand-in）。本物の Pub/Sub には接続できないため、テストと例はこれに発行する。
 * localhost の指定ポートで POST /v1/projects/P/topics/T:publish だけを受け、各メッセージの data を
 * base64 から UTF-8 に戻してトピックごとに保持・表示し、メッセージごとに新しい ID を返す。
 * クライアントは PUBSUB_EMULATOR_HOST=localhost:PORT で接続する。起動: java stubs/PubsubStandIn.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class PubsubStandIn {

    private static final Pattern PUBLISH_PATH = Pattern.compile("/v1/(projects/[^/]+/topics/[^/:]+):publish");

    private static final Pattern DATA = Pattern.compile("\"data\"\\s*:\\s*\"([^\"]*)\"");

    /**
     * トピックごとの受信リクエスト、リクエストごとのメッセージ
     */
    public static final Map<String, List<List<String>>> received = new ConcurrentHashMap<>();

    private static final AtomicLong messageId = new AtomicLong();

    public static void main(String[] args) throws IOException {

        start(Integer.parseInt(args[0]));
        System.out.println("Pub/Sub stand-in: localhost:" + args[0]);
    }

    public static HttpServer start(int port) throws IOException {

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", PubsubStandIn::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {

        Matcher path = PUBLISH_PATH.matcher(exchange.getRequestURI().getPath());
        // Only publish is served here. Every other request, such as creating a topic or pulling
        // messages, gets 404, unlike the real service.
        if (!"POST".equals(exchange.getRequestMethod()) || !path.matches()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        Matcher data = DATA.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        List<String> messages = new ArrayList<>();
        StringBuilder ids = new StringBuilder();
        while (data.find()) {
            String message = new String(Base64.getDecoder().decode(data.group(1)), StandardCharsets.UTF_8);
            messages.add(message);
            System.out.println(path.group(1) + " <- " + message);
            ids.append(ids.length() == 0 ? "\"" : ",\"").append(messageId.incrementAndGet()).append('"');
        }
        // Any topic name is accepted and recorded without being created first, whereas real
        // Pub/Sub answers 404 for a topic that does not exist.
        received.computeIfAbsent(path.group(1), topic -> new CopyOnWriteArrayList<>()).add(messages);

        byte[] response = ("{\"messageIds\": [" + ids + "]}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, response.length);
        exchange.getResponseBody().write(response);
        exchange.close();
    }
}
