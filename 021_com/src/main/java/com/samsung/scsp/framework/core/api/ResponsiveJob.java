/*
 * Subclasses provide createRequest and handleStream, and the rest wires them to Network.
 * AbstractApi passes the job as both stream and error listener. onStream forwards the answer to
 * handleStream, and onError forwards to a DefaultErrorListener that always throws. serverApi is
 * the key AbstractApi files the job under, the request's name and the log tag.
 */
package com.samsung.scsp.framework.core.api;

import com.samsung.scsp.framework.core.DefaultErrorListener;
import com.samsung.scsp.framework.core.SContext;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.ers.ScspErs;
import com.samsung.scsp.framework.core.listeners.Listeners;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.HttpRequestImpl;
import com.samsung.scsp.framework.core.network.Network;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

/**
 * One server API: builds its request from the call's ApiContext and turns the answer into the
 * result its listener gets. An error status becomes an ScspException with the server's rcode and
 * rmsg (the HTTP status and body when the body holds none).
 */
public abstract class ResponsiveJob implements Network.StreamListener<ByteArrayOutputStream>, Network.ErrorListener {
    protected final HttpRequest.Method method;
    protected final String serverApi;
    protected final String urlPath;
    /**
     * Null for file jobs.
     */
    protected final Class<?> responseType;
    private final DefaultErrorListener errorListener;

    public ResponsiveJob(HttpRequest.Method method, String serverApi, String urlPath, Class<?> responseType) {
        this.method = method;
        this.serverApi = serverApi;
        this.urlPath = urlPath;
        this.responseType = responseType;
        // Tagged with serverApi, so error lines go under "[SCSP]" plus that name.
        this.errorListener = new DefaultErrorListener(serverApi);
    }

    public abstract HttpRequest createRequest(ApiContext apiContext, Listeners listeners) throws ScspException;

    public abstract void handleStream(HttpRequest httpRequest, Map<String, List<String>> headers, ByteArrayOutputStream buffer) throws ScspException;

    protected String getApiUrl(SContext scontext) {
        return ScspErs.getBaseUrlOfPath(scontext.getContext(), null, urlPath) + urlPath;
    }

    protected HttpRequestImpl.HttpRequestBuilder getHttpRequestBuilder(ApiContext apiContext, String url) {
        // Names the request serverApi, the name DefaultErrorListener logs.
        return new HttpRequestImpl.HttpRequestBuilder(apiContext.scontextHolder, method, url).name(serverApi);
    }

    protected Response consume(ByteArrayOutputStream buffer) {
        // Parses the whole buffer, so a body that isn't a JSON object throws here.
        return new Response(buffer);
    }

    @Override
    public void onStream(HttpRequest httpRequest, Map<String, List<String>> headers, ByteArrayOutputStream stream) throws ScspException {
        handleStream(httpRequest, headers, stream);
    }

    @Override
    public void onError(HttpRequest httpRequest, Map<String, List<String>> headers, int statusCode, String body) throws ScspException {
        errorListener.onError(httpRequest, headers, statusCode, body);
    }
}
