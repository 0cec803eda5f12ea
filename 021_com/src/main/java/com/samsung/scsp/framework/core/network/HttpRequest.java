/*
 * Read-only view of a request that Network.get consumes. It sends the method, url and headers,
 * plus the payload with its content type when the payload is non-null, and then routes the answer
 * by status and isExceptErrorHandle.
 */
package com.samsung.scsp.framework.core.network;

import com.samsung.scsp.framework.core.listeners.NetworkStatusListener;
import com.samsung.scsp.framework.core.listeners.ProgressListener;
import com.samsung.scsp.framework.core.listeners.ResponseListener;

import java.util.Map;

/**
 * One request to the cloud server as the network sends it.
 */
public interface HttpRequest {

    enum Method {
        GET, POST
    }

    /**
     * Network uses this only as the label in its log lines.
     */
    String getName();

    Method getMethod();

    String getUrl();

    Map<String, String> getHeaders();

    String getContentType();

    String getPayload();

    /**
     * True when the job answers non-error statuses other than 200 itself (e.g. 304); statuses of
     * 400 and above always go to the error listener.
     */
    boolean isExceptErrorHandle();

    ResponseListener getResponseListener();

    ProgressListener getProgressListener();

    NetworkStatusListener getNetworkStatusListener();
}
