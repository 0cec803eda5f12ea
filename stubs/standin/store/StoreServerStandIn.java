/*
 * STAND-IN for the app store's update server (its stub API). Serves, on this machine, the two
 * requests the app's update code makes: updateCheck.as (has the store a newer version of a package
 * than the caller's versionCode: resultCode 2, else 1) and getDownloadEx.as (where the package is
 * downloaded from, its size, version and name), and the package files themselves. A package the
 * stand-in does not offer (or offers with no file to download) is answered with resultCode 0. start() points the app's setting
 * (StubAPIHelper.SERVER_URL_PROPERTY) at it.
 */
package standin.store;

import com.samsung.android.app.twatchmanager.update.StubAPIHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StoreServerStandIn {
    private final Map<String, Long> versions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer server;
    private String base;

    /** Offers this package at this version, with this file (null: no download for it). */
    public void offer(String packageName, long versionCode, byte[] file) {
        versions.put(packageName, versionCode);
        if (file != null) {
            files.put(packageName, file);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        System.setProperty(StubAPIHelper.SERVER_URL_PROPERTY, base + "/stub");
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(StubAPIHelper.SERVER_URL_PROPERTY);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String appId = query.get("appId");
        Long version = appId == null ? null : versions.get(appId);
        if (path.startsWith("/files/")) {
            byte[] file = files.get(path.substring("/files/".length()));
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            return;
        }
        String info;
        if (version == null) {
            info = "<appId>" + appId + "</appId><resultCode>0</resultCode>";
        } else if (path.endsWith("/updateCheck.as")) {
            long installed = Long.parseLong(query.getOrDefault("versionCode", "-1"));
            info = "<appId>" + appId + "</appId><resultCode>" + (version > installed ? 2 : 1) + "</resultCode>"
                    + "<versionCode>" + version + "</versionCode><versionName>" + version + ".0</versionName>";
        } else if (!files.containsKey(appId)) {
            info = "<appId>" + appId + "</appId><resultCode>0</resultCode>";
        } else {
            info = "<appId>" + appId + "</appId><resultCode>1</resultCode><downloadURI>" + base + "/files/" + appId
                    + "</downloadURI><contentSize>" + files.get(appId).length + "</contentSize><versionCode>" + version
                    + "</versionCode><versionName>" + version + ".0</versionName><productName>" + appId + "</productName>";
        }
        send(exchange, 200, ("<result><appInfo>" + info + "</appInfo></result>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
