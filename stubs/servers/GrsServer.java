// Stand-in for the maker's GRS server (service address look-up), on this machine's loopback address.
package servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Answers GRS look-ups, GET /grs?issue_country=CC, with {"isSuccess":"1","services":{...}} read
 * from a JSON file of services, keys and URLs, and a Cache-Control max-age of one day. In a URL,
 * "{server}" stands for this server's own address. Sign-in requests under /account go to the
 * account stand-in, which answers that nobody is signed in.
 *
 * <p>Run: {@code GrsServer [servicesFile] [port]}, then start the IDE with
 * {@code -Ddeveco.studio.grs.url=<the printed GRS address>}.
 */
public final class GrsServer {
    private static final String DEFAULT_SERVICES = "stubs/servers/grs-services.json";
    private static final int MAX_AGE_SECONDS = 24 * 60 * 60;

    private final HttpServer server;
    private final Path servicesFile;

    private GrsServer(Path servicesFile, int port) throws IOException {
        this.servicesFile = servicesFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/grs", this::answerGrs);
        server.createContext("/account", new AccountStandIn());
        server.start();
    }

    /**
     * Starts on a free port.
     */
    public static GrsServer start(Path servicesFile) throws IOException {
        return new GrsServer(servicesFile, 0);
    }

    public String getBaseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort();
    }

    public String getGrsUrl() {
        return getBaseUrl() + "/grs";
    }

    public void stop() {
        server.stop(0);
    }

    private void answerGrs(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        if (!"GET".equals(exchange.getRequestMethod()) || query == null || !query.startsWith("issue_country=")) {
            send(exchange, 400, "{\"isSuccess\":\"0\"}");
            return;
        }
        String services = new String(Files.readAllBytes(servicesFile), StandardCharsets.UTF_8)
                .replace("{server}", getBaseUrl());
        JSONObject answer = new JSONObject();
        answer.put("isSuccess", "1");
        answer.put("services", JSON.parseObject(services));
        exchange.getResponseHeaders().add("Cache-Control", "max-age=" + MAX_AGE_SECONDS);
        send(exchange, 200, answer.toJSONString());
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        Path file = Paths.get(args.length > 0 ? args[0] : DEFAULT_SERVICES);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        GrsServer grsServer = new GrsServer(file, port);
        System.out.println("GRS stand-in: -Ddeveco.studio.grs.url=" + grsServer.getGrsUrl());
    }
}
