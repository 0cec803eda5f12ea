/*
 * Immutable request made by the nested builder. The builder collects the method and url, a name
 * that defaults from the context holder, ordered headers, an optional payload and the listeners.
 * build then passes the builder to the private constructor, which reads each field once. After
 * build, the only state that changes is filePath, which file transfers set and read through its
 * accessors. The header map is the builder's own map, passed by reference, so a header added to
 * the builder after build also shows in the built request.
 */
package com.samsung.scsp.framework.core.network;

import com.samsung.scsp.framework.core.SContextHolder;
import com.samsung.scsp.framework.core.listeners.NetworkStatusListener;
import com.samsung.scsp.framework.core.listeners.ProgressListener;
import com.samsung.scsp.framework.core.listeners.ResponseListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequestImpl implements HttpRequest {
    private final String name;
    private final Method method;
    private final String url;
    /**
     * This is the same LinkedHashMap instance the builder filled, so Network sends the headers in
     * the order their keys were first added.
     */
    private final Map<String, String> headers;
    private final String contentType;
    /**
     * When this is null, Network writes no body and sets no Content-Type of its own.
     */
    private final String payload;
    private final boolean exceptErrorHandle;
    private final ResponseListener responseListener;
    private final ProgressListener progressListener;
    private final NetworkStatusListener networkStatusListener;
    /**
     * Where a file transfer writes the body; set after build by the file jobs.
     */
    String filePath;

    /**
     * Private, so requests are made only through HttpRequestBuilder.build, which passes the
     * builder whose fields are read here.
     */
    private HttpRequestImpl(HttpRequestBuilder builder) {
        this.name = builder.name;
        this.method = builder.method;
        this.url = builder.url;
        this.headers = builder.headers;
        this.contentType = builder.contentType;
        this.payload = builder.payload;
        this.exceptErrorHandle = builder.exceptErrorHandle;
        this.responseListener = builder.responseListener;
        this.progressListener = builder.progressListener;
        this.networkStatusListener = builder.networkStatusListener;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getPayload() {
        return payload;
    }

    @Override
    public boolean isExceptErrorHandle() {
        return exceptErrorHandle;
    }

    @Override
    public ResponseListener getResponseListener() {
        return responseListener;
    }

    @Override
    public ProgressListener getProgressListener() {
        return progressListener;
    }

    @Override
    public NetworkStatusListener getNetworkStatusListener() {
        return networkStatusListener;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public static class HttpRequestBuilder {
        private final Method method;
        private final String url;
        private String name;
        /**
         * put replaces the value of an existing key but keeps the key's first position. For
         * example, adding A, then B, then A again sends A, with its new value, before B.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String contentType;
        private String payload;
        private boolean exceptErrorHandle;
        private ResponseListener responseListener;
        private ProgressListener progressListener;
        private NetworkStatusListener networkStatusListener;

        /**
         * The method and url are fixed here. The name starts as the context holder's name field
         * and can be replaced by name().
         */
        public HttpRequestBuilder(SContextHolder scontextHolder, Method method, String url) {
            this.method = method;
            this.url = url;
            this.name = scontextHolder.name;
        }

        public HttpRequestBuilder name(String name) {
            this.name = name;
            return this;
        }

        public HttpRequestBuilder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * Sets both values together. A null payload leaves the request without a body, even if a
         * content type is given.
         */
        public HttpRequestBuilder payload(String contentType, String payload) {
            this.contentType = contentType;
            this.payload = payload;
            return this;
        }

        /**
         * Defaults to false, so Network counts only status 200 as success unless this is turned
         * on.
         */
        public HttpRequestBuilder exceptErrorHandle(boolean exceptErrorHandle) {
            this.exceptErrorHandle = exceptErrorHandle;
            return this;
        }

        public HttpRequestBuilder responseListener(ResponseListener responseListener) {
            this.responseListener = responseListener;
            return this;
        }

        public HttpRequestBuilder progressListener(ProgressListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }

        public HttpRequestBuilder networkStatusListener(NetworkStatusListener networkStatusListener) {
            this.networkStatusListener = networkStatusListener;
            return this;
        }

        /**
         * Each call makes a new request that shares this builder's header map.
         */
        public HttpRequest build() {
            return new HttpRequestImpl(this);
        }
    }
}
