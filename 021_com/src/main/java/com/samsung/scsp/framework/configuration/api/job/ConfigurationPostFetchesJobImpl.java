/*
 * Sends the app's configuration-change request as a POST. createRequest posts the caller's JSON
 * payload to the fetch-changes path with a device locale header. handleStream converts the whole
 * reply body into a ConfigurationInfo for the response listener. Unlike the GET jobs, it neither
 * checks the status nor reads any response header.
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

public class ConfigurationPostFetchesJobImpl extends ResponsiveJob {

    private final Logger logger = Logger.get("ConfigurationPostFetchesJobImpl");

    public ConfigurationPostFetchesJobImpl(HttpRequest.Method method, String serverApi, String urlPath, Class<?> responseType) {
        super(method, serverApi, urlPath, responseType);
    }

    @Override
    public HttpRequest createRequest(ApiContext apiContext, Listeners listeners) {
        // No parameter extends the URL; all request data travels in the payload.
        StringBuilder sb = new StringBuilder(getApiUrl(apiContext.scontext));
        // "en" is given to FaultBarrier as the fallback if reading the default locale's tag fails.
        String deviceLocale = FaultBarrier.get(() -> Locale.getDefault().toLanguageTag(), "en").obj;

        HttpRequestImpl.HttpRequestBuilder httpRequestBuilder = getHttpRequestBuilder(apiContext, sb.toString())
                .responseListener(listeners.responseListener)
                .exceptErrorHandle(true)
                .payload(CONTENT_TYPE_JSON, apiContext.payload)
                .addHeader(Header.X_SC_DEVICE_LOCALE, deviceLocale);

        return httpRequestBuilder.build();
    }

    @Override
    public void handleStream(HttpRequest httpRequest, Map<String, List<String>> headers, ByteArrayOutputStream buffer) throws ScspException {
        Response response = consume(buffer);
        logger.d(() -> "[onStream] : " + response);
        // The consumed Response is written back to JSON and re-read with Gson so that its fields
        // land in ConfigurationInfo; each reply gets a new Gson instance.
        ConfigurationInfo configurationInfo = new Gson().fromJson(response.toJson(), ConfigurationInfo.class);
        httpRequest.getResponseListener().onResponse(configurationInfo);
    }
}
