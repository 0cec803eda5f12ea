/*
 * STAND-IN for the cloud servers (configuration, resource, identity). Serves, on this machine, the
 * APIs the framework calls: a configuration content or a resource list looked up by key (with its
 * entity tag, 304 when the caller's tag is current), the file each names, the user's devices (as
 * many as putDevices set), and an error answer for anything unknown. start() points the framework's
 * server URL setting at it.
 */
package standin.cloud;

import com.samsung.scsp.framework.core.ers.ScspErs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs an HTTP server on the loopback address at a port the system picks, sending every path to
 * answer, which takes the key from the last path segment. Configuration and resource-list paths
 * are checked first, then the devices path, then file paths. The devices path answers 404 until
 * putDevices is given zero or more, and each device it lists is an empty object.
 */
public final class ContentServerStandIn {
    private static final String CONTENTS = "/configuration/v2/configurations/";
    private static final String RESOURCES = "/resource/v1/resource-lists/";
    private static final String FILES = "/files/";
    private static final String DEVICES = "/identity/v1/agent/users/devices";

    private final Map<String, String> etags = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer server;
    private int devices = -1;

    public void putDevices(int devices) {
        this.devices = devices;
    }

    public void put(String contentKey, String etag, byte[] file) {
        etags.put(contentKey, etag);
        files.put(contentKey, file);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty(ScspErs.SERVER_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort());
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(ScspErs.SERVER_URL_PROPERTY);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String key = path.substring(path.lastIndexOf('/') + 1);
        boolean list = path.startsWith(CONTENTS) || path.startsWith(RESOURCES);
        if (list && etags.containsKey(key)) {
            String etag = etags.get(key);
            exchange.getResponseHeaders().add("ETag", etag);
            if (etag.equals(exchange.getRequestHeaders().getFirst("if-none-match"))) {
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            }
            String file = "{\"name\":\"" + key + "\",\"downloadApi\":\"" + FILES + key
                    + "\",\"revision\":1,\"size\":" + files.get(key).length + "}";
            String body = path.startsWith(CONTENTS)
                    ? "{\"id\":\"" + key + "\",\"file\":" + file + "}"
                    : "{\"id\":\"" + key + "\",\"resources\":[" + file + "]}";
            send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(DEVICES) && devices >= 0) {
            StringBuilder body = new StringBuilder("{\"devices\":[");
            for (int i = 0; i < devices; i++) body.append(i == 0 ? "{}" : ",{}");
            send(exchange, 200, body.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.contains(FILES) && files.containsKey(key)) {
            send(exchange, 200, files.get(key));
        } else {
            send(exchange, 404, "{\"rcode\":40400000,\"rmsg\":\"content not found\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
