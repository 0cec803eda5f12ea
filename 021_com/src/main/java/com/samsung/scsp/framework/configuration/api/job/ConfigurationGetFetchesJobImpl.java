/*
 * Fetches one configuration content item by key with a conditional GET. createRequest appends the
 * content key, adds the device locale and, when a stored entity tag exists, an if-none-match
 * header. handleStream turns the reply into a ContentInfo and hands it to the request's response
 * listener. For 304 that object carries only the status; otherwise it is parsed from the body and
 * also carries the new entity tag.
 */
package com.samsung.scsp.framework.configuration.api.job;

import com.samsung.scsp.error.FaultBarrier;
import com.samsung.scsp.error.Logger;
import com.samsung.scsp.framework.configuration.ContentInfo;
import com.samsung.scsp.framework.configuration.api.constant.ConfigurationApiContract.Header;
import com.samsung.scsp.framework.configuration.api.constant.ConfigurationApiContract.Parameter;
import com.samsung.scsp.framework.configuration.api.constant.ConfigurationApiContract.Status;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.api.ApiContext;
import com.samsung.scsp.framework.core.api.Response;
import com.samsung.scsp.framework.core.api.ResponsiveJob;
import com.samsung.scsp.framework.core.listeners.Listeners;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.HttpRequestImpl;
import com.samsung.scsp.framework.core.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfigurationGetFetchesJobImpl extends ResponsiveJob {

    private final Logger logger = Logger.get("ConfigurationGetFetchesJobImpl");

    public ConfigurationGetFetchesJobImpl(HttpRequest.Method method, String serverApi, String urlPath, Class<?> responseType) {
        super(method, serverApi, urlPath, responseType);
    }

    @Override
    public HttpRequest createRequest(ApiContext apiContext, Listeners listeners) {
        StringBuilder sb = new StringBuilder(getApiUrl(apiContext.scontext));
        // With no content key the request targets the bare configurations path.
        if (apiContext.parameters.containsKey(Parameter.CONTENT_KEY)) {
            sb.append(apiContext.parameters.getAsString(Parameter.CONTENT_KEY));
        }
        String eTag = null;
        if (apiContext.parameters.containsKey(Parameter.E_TAG)) {
            eTag = apiContext.parameters.getAsString(Parameter.E_TAG);
        }
        // The locale is a language tag such as "en-US"; "en" is given to FaultBarrier as the
        // fallback value.
        String deviceLocale = FaultBarrier.get(() -> Locale.getDefault().toLanguageTag(), "en").obj;

        HttpRequestImpl.HttpRequestBuilder httpRequestBuilder = getHttpRequestBuilder(apiContext, sb.toString())
                .responseListener(listeners.responseListener)
                .exceptErrorHandle(true)
                .addHeader(Header.X_SC_DEVICE_LOCALE, deviceLocale);
        // An absent or empty tag leaves the request unconditional.
        if (!StringUtil.isEmpty(eTag)) {
            httpRequestBuilder.addHeader(Header.IF_NONE_MATCH, eTag);
        }
        return httpRequestBuilder.build();
    }

    @Override
    public void handleStream(HttpRequest httpRequest, Map<String, List<String>> headers, ByteArrayOutputStream buffer) throws ScspException {
        // The status arrives as the first value under the HTTP_STATUS key; it must be present and
        // numeric, or parsing throws.
        int status = Integer.parseInt(headers.get("HTTP_STATUS").get(0));
        logger.d(() -> "[status] : " + status);
        if (status == Status.NOT_MODIFIED) {
            ContentInfo contentInfo = new ContentInfo();
            contentInfo.status = status;
            httpRequest.getResponseListener().onResponse(contentInfo);
        } else {
            // Any status other than 304, not only 200, is treated as carrying a body.
            Response response = consume(buffer);
            logger.d(() -> "[onStream] : " + response);
            ContentInfo contentInfo = response.create(ContentInfo.class);
            // The etag response header must be present. Its value can be passed back as the E_TAG
            // parameter, so that tag "abc" is sent as if-none-match and a 304 reply yields a
            // ContentInfo with only status 304 set.
            contentInfo.etag = headers.get(Parameter.E_TAG).get(0);
            contentInfo.status = status;
            httpRequest.getResponseListener().onResponse(contentInfo);
        }
    }
}
