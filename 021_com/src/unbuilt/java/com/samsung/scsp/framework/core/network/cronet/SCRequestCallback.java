/*
 * Cronet request callback that collects one HTTP response and reports its outcome through a
 * NetworkSemaphore. onResponseStarted records Content-Length and issues the first read into a
 * direct buffer. onReadCompleted either hands each chunk to the transfer listener for 200 and 206
 * responses or appends it to an in-memory stream, then reads again. onSucceeded, onFailed and
 * onCanceled notify listeners, release the semaphore normally or with an error, and close the byte
 * channel.
 */
package com.samsung.scsp.framework.core.network.cronet;

import com.samsung.scsp.error.FaultBarrier;
import com.samsung.scsp.error.Logger;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.listeners.NetworkStatusAndProtocolListener;
import com.samsung.scsp.framework.core.listeners.NetworkStatusListener;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.Network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

class SCRequestCallback extends UrlRequest.Callback {
    /**
     * Looked up with this exact case in the raw header map from getAllHeaders.
     */
    private static final String CONTENT_LENGTH = "Content-Length";
    /**
     * Allocated once in onResponseStarted and reused for every read: 5 × 65,536 = 327,680 bytes.
     */
    private static final int BUFFER_SIZE = 5 * 64 * 1024; // 320 KiB
    private final Logger logger = Logger.get("SCRequestCallback");
    private final HttpRequest httpRequest;
    private final Network.ErrorListener errorListener;
    private final Network.StreamListener<ByteArrayOutputStream> streamListener;
    private final Network.TransferListener transferListener;
    private ByteArrayOutputStream byteArrayOutputStream;
    private WritableByteChannel byteChannel;
    /**
     * Content-Length of the body, left 0 when the header is absent or cannot be parsed; it is
     * passed to onTransferred as the total.
     */
    private long total = 0L;
    /**
     * Each terminal callback releases this, normally or exceptionally, so the side waiting on the
     * request can continue.
     */
    final NetworkSemaphore semaphore;

    public SCRequestCallback(NetworkSemaphore semaphore, HttpRequest httpRequest, Network.ErrorListener errorListener, Network.StreamListener<ByteArrayOutputStream> streamListener, Network.TransferListener transferListener) {
        this.semaphore = semaphore;
        this.httpRequest = httpRequest;
        this.errorListener = errorListener;
        this.streamListener = streamListener;
        this.transferListener = transferListener;
        this.byteArrayOutputStream = new ByteArrayOutputStream();
        this.byteChannel = Channels.newChannel(byteArrayOutputStream);
    }

    private void notifyError(Map<String, List<String>> headers, int statusCode) {
        // The error body is whatever onReadCompleted buffered, decoded with the platform default
        // charset.
        errorListener.onError(httpRequest, headers, statusCode, new String(byteArrayOutputStream.toByteArray()));
    }

    @Override
    public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        FaultBarrier.run(() -> {
            super.onCanceled(request, info);
            logger.i(String.format(Locale.US, "[%s][%s] onCanceled", httpRequest.getName(), httpRequest.hashCode()));
            NetworkStatusListener networkStatusListener = httpRequest.getNetworkStatusListener();
            if (networkStatusListener != null) networkStatusListener.onCanceled(httpRequest.hashCode());
        });
        semaphore.release();
        FaultBarrier.run(() -> byteChannel.close(), true);
    }

    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
        FaultBarrier.run(() -> {
            logger.e(String.format(Locale.US, "[%s][%s] onFailed - %s", httpRequest.getName(), httpRequest.hashCode(), error.getMessage()));
            if (transferListener != null) transferListener.onCompleted(httpRequest);
        });
        // The CronetException is wrapped as ScspException code 60000000 and handed to the
        // semaphore.
        semaphore.releaseExceptionally(new ScspException(60000000, "IOException occurred during network use.", error));
        FaultBarrier.run(() -> byteChannel.close(), true);
    }

    @Override
    public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) throws Exception {
        int httpStatusCode = info.getHttpStatusCode();

        // On 200 or 206 with a transfer listener, chunks go only to that listener, unflipped and
        // uncleared, so byteArrayOutputStream stays empty. Otherwise flip, write and clear append
        // the chunk and ready the buffer for reuse.
        if (transferListener != null && (httpStatusCode == 200 || httpStatusCode == 206)) {
            // A case-insensitive map lets listeners look up headers regardless of case; it is
            // rebuilt for every chunk.
            TreeMap<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            headers.putAll(info.getAllHeaders());
            transferListener.onTransferred(httpRequest, headers, 0L, total, byteBuffer);
        } else {
            byteBuffer.flip();
            byteChannel.write(byteBuffer);
            byteBuffer.clear();
        }

        // Asks for the next chunk in the same buffer; Cronet calls this method again, or calls
        // onSucceeded when the body ends.
        request.read(byteBuffer);
    }

    @Override
    public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
        logger.i(String.format(Locale.US, "[%s][%s] onRedirectReceived", httpRequest.getName(), httpRequest.hashCode()));
        // Every redirect is followed; no limit or check is applied here.
        request.followRedirect();
    }

    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
        FaultBarrier.run(() -> {
            List<String> rspContentLength = info.getAllHeaders().get(CONTENT_LENGTH);
            // Only the first Content-Length value is used.
            if (rspContentLength != null) total = Long.parseLong(rspContentLength.get(0));
        }, true);

        request.read(ByteBuffer.allocateDirect(BUFFER_SIZE));
    }

    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        try {
            int httpStatusCode = info.getHttpStatusCode();
            TreeMap<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            headers.putAll(info.getAllHeaders());
            // Adds the status code as a synthetic HTTP_STATUS header; for example, 404 becomes
            // ["404"].
            headers.put("HTTP_STATUS", Collections.singletonList(Integer.toString(httpStatusCode)));
            // Statuses flagged in CronetNetworkImpl.RESPONSIBLE_STATUS_ARRAY go to the stream
            // listener with the buffered body; any other status is treated as an error.
            if (CronetNetworkImpl.RESPONSIBLE_STATUS_ARRAY.get(httpStatusCode)) {
                logger.i(String.format(Locale.US, "[%s][%s][%s][%d] onSucceeded", httpRequest.getName(), httpRequest.hashCode(), info.getNegotiatedProtocol(), httpStatusCode));
                if (streamListener != null) streamListener.onStream(httpRequest, headers, byteArrayOutputStream);
            } else {
                logger.i(String.format(Locale.US, "[%s][%s][%s][%d] onError", httpRequest.getName(), httpRequest.hashCode(), info.getNegotiatedProtocol(), httpStatusCode));
                // Without an error listener, an error status falls through to onCompleted and a
                // normal release.
                if (errorListener != null) {
                    // The error listener is run through the semaphore. Returning here skips
                    // onCompleted and the normal release, while finally still closes the channel.
                    semaphore.releaseExceptionally(() -> notifyError(headers, httpStatusCode));
                    return;
                }
            }

            if (transferListener != null) transferListener.onCompleted(httpRequest);
            NetworkStatusListener networkStatusListener = httpRequest.getNetworkStatusListener();
            // Only listeners that implement NetworkStatusAndProtocolListener receive the
            // negotiated protocol.
            if (networkStatusListener instanceof NetworkStatusAndProtocolListener listener)
                listener.onNegotiatedProtocol(info.getNegotiatedProtocol());
            semaphore.release();
        } catch (Exception e) {
            semaphore.releaseExceptionally(e);
        } finally {
            FaultBarrier.run(() -> byteChannel.close(), true);
        }
    }
}
