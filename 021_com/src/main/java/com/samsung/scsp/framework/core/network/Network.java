/*
 * Runs one blocking HTTP exchange over HttpURLConnection and hands the outcome to callbacks. get
 * opens the connection, copies the method and headers, writes a UTF-8 payload when there is one,
 * and reads the whole body into memory. It then takes either the error path or the success path,
 * which covers the transfer and stream listeners. The network status listener brackets the
 * exchange with onStarted and onClosed, while onCompleted and disconnect run in finally however
 * the exchange ends. I/O failures become ScspException; exceptions thrown by the listeners pass
 * out unchanged.
 */
package com.samsung.scsp.framework.core.network;

import com.samsung.scsp.error.Logger;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.listeners.NetworkStatusListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a request and waits for its answer. The listeners are told in the caller's thread: the
 * stream listener with the body of a 200 (or, for a request that handles it itself, of any status
 * below 400), the error listener otherwise; a transfer listener gets the body of a 200/206 too.
 * Header names are given in lower case, with the status under "HTTP_STATUS".
 */
public class Network {
    private static final Logger logger = Logger.get("Network");

    public interface ErrorListener {
        void onError(HttpRequest httpRequest, Map<String, List<String>> headers, int statusCode, String body) throws ScspException;
    }

    public interface StreamListener<T> {
        void onStream(HttpRequest httpRequest, Map<String, List<String>> headers, T stream) throws ScspException;
    }

    public interface TransferListener {
        void onTransferred(HttpRequest httpRequest, Map<String, List<String>> headers, long offset, long total, ByteBuffer byteBuffer) throws ScspException;

        void onCompleted(HttpRequest httpRequest);
    }

    public void get(HttpRequest httpRequest, ErrorListener errorListener, StreamListener<ByteArrayOutputStream> streamListener, TransferListener transferListener) throws ScspException {
        NetworkStatusListener networkStatusListener = httpRequest.getNetworkStatusListener();
        // The request's hashCode serves as the id, and onClosed in finally sends the same value.
        if (networkStatusListener != null) networkStatusListener.onStarted(httpRequest.hashCode());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(httpRequest.getUrl()).openConnection();
            connection.setRequestMethod(httpRequest.getMethod().name());
            for (Map.Entry<String, String> header : httpRequest.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // The body and its Content-Type are sent only for a non-null payload, and setDoOutput
            // must come before getOutputStream.
            if (httpRequest.getPayload() != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", httpRequest.getContentType());
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(httpRequest.getPayload().getBytes(StandardCharsets.UTF_8));
                }
            }
            int statusCode = connection.getResponseCode();
            logger.i("[" + httpRequest.getName() + "] " + httpRequest.getMethod() + " " + statusCode);
            Map<String, List<String>> headers = new HashMap<>();
            // HttpURLConnection lists the status line under a null key. That entry is skipped
            // here, and the status is added below instead.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) headers.put(header.getKey().toLowerCase(), header.getValue());
            }
            // The key is upper case, so no lower-cased response header can overwrite it.
            headers.put("HTTP_STATUS", Collections.singletonList(String.valueOf(statusCode)));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Statuses of 400 and above carry their body on the error stream, which may be null;
            // in that case the body stays empty.
            InputStream is = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (is != null) {
                try (InputStream in = is) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) body.write(buf, 0, n);
                }
            }
            // For example, 304 and 206 succeed only when isExceptErrorHandle is set, so a 206
            // reaches the transfer listener only for such requests; 404 always fails.
            boolean success = statusCode == 200 || (statusCode < 400 && httpRequest.isExceptErrorHandle());
            if (!success) {
                // Without an error listener, a failure produces no callback. The return still runs
                // the finally block.
                if (errorListener != null) errorListener.onError(httpRequest, headers, statusCode, body.toString("UTF-8"));
                return;
            }
            if (transferListener != null && (statusCode == 200 || statusCode == 206)) {
                transferListener.onTransferred(httpRequest, headers, 0L, body.size(), ByteBuffer.wrap(body.toByteArray()));
            }
            if (streamListener != null) streamListener.onStream(httpRequest, headers, body);
        } catch (IOException e) {
            logger.e("[" + httpRequest.getName() + "] failed - " + e.getMessage());
            // Every I/O failure, such as an unknown host or a broken read, is wrapped with its
            // message appended.
            throw new ScspException(90000001, "Network error. " + e.getMessage());
        } finally {
            // Runs on success, on error and on exception alike, before the connection is released.
            if (transferListener != null) transferListener.onCompleted(httpRequest);
            if (connection != null) connection.disconnect();
            if (networkStatusListener != null) networkStatusListener.onClosed(httpRequest.hashCode());
        }
    }
}
