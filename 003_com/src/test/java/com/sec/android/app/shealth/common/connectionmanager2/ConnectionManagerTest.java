/*
 * Runs ConnectionManager against a local HttpServer whose base URL is passed in through the
 * SERVER_URL_PROPERTY system property. The handler records each request's method, URI and accept
 * header in seen. It serves a 10000-byte body under /file paths, JSON with status 200 for
 * /profile, and a 404 for anything else. Request outcomes reach listener, which stores either
 * "privateId:result" or the NetException in outcome. Download tests use their own lambdas. Since
 * answers arrive on other threads, each result is read through AccessoryStandIn.await.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.accessory.AccessoryStandIn;

/**
 * Requests of the health server client: the answer or the failure reaches the listener, and the
 * request carries its path, query and headers to the server the setting names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class ConnectionManagerTest {
    /**
     * A static array, so its last byte, set to 42 by the download test, stays set for later tests;
     * the chunked test checks only the size.
     */
    private static final byte[] FILE = new byte[10000];
    private HttpServer server;
    /**
     * Atomic references because the server thread or the manager's thread writes them while the
     * test thread reads them.
     */
    private final AtomicReference<String> seen = new AtomicReference<>();
    private final AtomicReference<Object> outcome = new AtomicReference<>();

    private final IOnResponseListener listener = new IOnResponseListener() {
        public void onResponseReceived(long requestId, int privateId, Object result, Object tag) {
            outcome.set(privateId + ":" + result);
        }

        public void onExceptionReceived(long requestId, int privateId, NetException ex, Object tag, Object reRequest) {
            outcome.set(ex);
        }

        public void onRequestCancelled(long requestId, int privateId, Object tag, Object reRequest) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the port actually bound is read back from
        // getAddress when the URL is set.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            seen.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("accept"));
            if (exchange.getRequestURI().getPath().startsWith("/file")) {
                exchange.getResponseHeaders().add("ETag", "v1");
                // /file-chunked sends the body without a length
                exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().equals("/file") ? FILE.length : 0);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(FILE);
                }
                return;
            }
            // Only /profile gets a 200. Its body ends in a newline, which the expected listener
            // result does not contain.
            boolean known = exchange.getRequestURI().getPath().equals("/profile");
            byte[] body = (known ? "{\"goal\":6000}\n" : "none").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set after start, since the URL needs the port that was bound.
        System.setProperty(ConnectionManager.SERVER_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Cleared so that no later test reaches a stopped server.
        System.clearProperty(ConnectionManager.SERVER_URL_PROPERTY);
        server.stop(0);
    }

    private ConnectionManager manager() throws Exception {
        ConnectionManager manager = new ConnectionManager();
        // initConnectionManager gives the manager the client that sends requests;
        // withoutAClientTheRequestFailsAtOnce leaves this step out.
        manager.initConnectionManager(false, null, null);
        return manager;
    }

    @Test
    public void answerOfTheServerReachesTheListenerAsText() throws Exception {
        HashMap<String, String> query = new HashMap<>();
        query.put("user", "a b");
        HashMap<String, String[]> headers = new HashMap<>();
        headers.put("accept", new String[]{"application/json"});
        // Arguments: tag this, private id 7, GET, path "profile", the query map, no body, the
        // listener, null, then the headers. The listener must get "7:" followed by the body, and
        // the query value "a b" must arrive encoded as a+b.
        manager().placeRequest(this, 7, MethodType.GET, "profile", query, null, listener, null, headers);

        assertEquals("7:{\"goal\":6000}", AccessoryStandIn.await(outcome::get));
        assertEquals("GET /profile?user=a+b application/json", seen.get());
    }

    @Test
    public void statusOtherThanOkReachesTheListenerAsNetExceptionWithTheStatus() throws Exception {
        // A POST to an unknown path gets a 404, which must reach the listener as a NetException
        // whose HTTP code is 404.
        manager().placeRequest(this, 8, MethodType.POST, "unknown", null, "{}", listener, null, null);

        NetException failure = (NetException) AccessoryStandIn.await(outcome::get);
        assertEquals(404, failure.getHttpResCode());
    }

    @Test
    public void withoutAClientTheRequestFailsAtOnce() throws Exception {
        // Without initConnectionManager the listener must get a NetException with code -7, and
        // seen staying null shows that no request reached the server.
        new ConnectionManager().placeRequest(this, 9, MethodType.GET, "profile", null, null, listener, null, null);

        NetException failure = (NetException) AccessoryStandIn.await(outcome::get);
        assertEquals(-7, failure.getCode());
        assertEquals(null, seen.get());
    }

    @Test
    public void downloadWritesTheBodyAndTellsItsProgressAndHeaders() throws Exception {
        // The 42 in the last byte shows that the body was written through to its end.
        FILE[9999] = 42;
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        List<String> statuses = new ArrayList<>();
        AtomicReference<String> etag = new AtomicReference<>();
        // The final list names the response headers to hand back. The first status must report the
        // 10000-byte length as STARTED, the last must be DONE with 10000 bytes, and the DONE call
        // must carry the ETag.
        manager().placeDownloadRequest(3, "file", file, (requestId, privateId, status, bytes, result, tag, headers) -> {
            statuses.add(status + " " + bytes);
            if (status == IOnDownloadListener.Status.DONE) {
                etag.set(headers.get("ETag")[0]);
            }
        }, null, new ArrayList<>(Arrays.asList("ETag")));

        assertEquals("v1", AccessoryStandIn.await(etag::get));
        assertEquals("STARTED 10000", statuses.get(0));
        assertEquals("DONE 10000", statuses.get(statuses.size() - 1));
        assertEquals(42, file.toByteArray()[9999]);
    }

    @Test
    public void downloadWithoutALengthReadsTheBodyToItsEnd() throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        AtomicReference<Object> done = new AtomicReference<>();
        // No header names are requested here. With no length to go by, DONE must come only after
        // the body has been read to its end, giving FILE.length bytes.
        manager().placeDownloadRequest(4, "file-chunked", file, (requestId, privateId, status, bytes, result, tag, headers) -> {
            if (status == IOnDownloadListener.Status.DONE) {
                done.set(status);
            }
        }, null, new ArrayList<>());

        AccessoryStandIn.await(done::get);
        assertEquals(FILE.length, file.size());
    }
}
