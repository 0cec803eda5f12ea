/*
 * The POST form of the change fetch, made for a target device. It uses the same fetch-changes
 * path, JSON payload and locale header as the plain POST job. It adds ten x-sc-target-* headers,
 * each read from the context parameter keyed by that header's name. handleStream parses the whole
 * reply into a ConfigurationInfo for the response listener and checks neither the status nor the
 * headers.
 */
package com.samsung.scsp.framework.configuration.api.job;

import static com.samsung.scsp.framework.configuration.api.constant.ConfigurationApiContract.CONTENT_TYPE_JSON;

import com.samsung.scsp.error.FaultBarrier;
import com.samsung.scsp.error.Logger;
import com.samsung.scsp.framework.configuration.ConfigurationInfo;
import com.samsung.scsp.framework.configuration.api.constant.ConfigurationApiContract.Header;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.api.ApiContext;
import com.samsung.scsp.framework.core.api.Response;
import com.samsung.scsp.framework.core.api.ResponsiveJob;
import com.samsung.scsp.framework.core.listeners.Listeners;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.HttpRequestImpl;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;

public class ConfigurationPostTargetDeviceFetchesJobImpl extends ResponsiveJob {
    private final Logger logger = Logger.get("ConfigurationPostTargetDeviceFetchesJobImpl");

    public ConfigurationPostTargetDeviceFetchesJobImpl(HttpRequest.Method method, String serverApi, String urlPath, Class<?> responseType) {
        super(method, serverApi, urlPath, responseType);
    }

    @Override
    public HttpRequest createRequest(ApiContext apiContext, Listeners listeners) {
        // The URL is never extended; the payload carries the request data.
        StringBuilder sb = new StringBuilder(getApiUrl(apiContext.scontext));
        String deviceLocale = FaultBarrier.get(() -> Locale.getDefault().toLanguageTag(), "en").obj;

        HttpRequestImpl.HttpRequestBuilder httpRequestBuilder = getHttpRequestBuilder(apiContext, sb.toString())
                .responseListener(listeners.responseListener)
                .exceptErrorHandle(true)
                .payload(CONTENT_TYPE_JSON, apiContext.payload)
                .addHeader(Header.X_SC_DEVICE_LOCALE, deviceLocale);

        // The target values are read without any presence check, and each parameter key is the
        // header name itself. A caller must therefore put all ten values into the parameters under
        // the x-sc-target-* names before the request is built.
        httpRequestBuilder.addHeader(Header.X_SC_TARGET_DEVICE_TYPE, apiContext.parameters.getAsString(Header.X_SC_TARGET_DEVICE_TYPE));
        httpRequestBuilder.addHeader(Header.X_SC_TARGET_DEVICE_MODEL, apiContext.parameters.getAsString(Header.X_SC_TARGET_DEVICE_MODEL));
        httpRequestBuilder.addHeader(Header.X_SC_TARGET_DEVICE_MODEL_CODE, apiContext.parameters.getAsString(Header.X_SC_TARGET_DEVICE_MODEL_CODE));
        httpRequestBuilder.addHeader(Header.X_SC_TARGET_DEVICE_PLATFORM_VERSION, apiContext.parameters.getAsString(Header.X_SC_TARGET_DEVICE_PLATFORM_VERSION));
        httpRequestBuilder.addHeader(Header.X_SC_TARGET_DEVICE_CC, apiContext.parameters.getAsString(Header.X_SC_TARGET_DEVICE_CC));
        httpRequestBuilder.addHeader(Header.X_SC_TARGET_DEVICE_CSC, apiContext.parameters.getAsString(Header.X_SC_TARGET_DEVICE_CSC));
        httpRequestBuilder.addHeader(Header.X_SC_TARGET_OS_TYPE, apiContext.parameters.getAsString(Header.X_SC_TARGET_OS_TYPE));
        httpRequestBuilder.addHeader(Header.X_SC_TARGET_OS_VERSION, apiContext.parameters.getAsString(Header.X_SC_TARGET_OS_VERSION));
        httpRequestBuilder.addHeader(Header.X_SC_TARGET_APP_ID, apiContext.parameters.getAsString(Header.X_SC_TARGET_APP_ID));
        httpRequestBuilder.addHeader(Header.X_SC_TARGET_APP_VERSION, apiContext.parameters.getAsString(Header.X_SC_TARGET_APP_VERSION));

        return httpRequestBuilder.build();
    }

    @Override
    public void handleStream(HttpRequest httpRequest, Map<String, List<String>> headers, ByteArrayOutputStream buffer) throws ScspException {
        // Only the buffered body decides the result; the status and headers maps go unused.
        Response response = consume(buffer);
        logger.d(() -> "[onStream] : " + response);
        // The Response is re-serialized to JSON and parsed by a fresh Gson instance into
        // ConfigurationInfo, the same conversion the plain POST job performs.
        ConfigurationInfo configurationInfo = new Gson().fromJson(response.toJson(), ConfigurationInfo.class);
        httpRequest.getResponseListener().onResponse(configurationInfo);
    }

}
