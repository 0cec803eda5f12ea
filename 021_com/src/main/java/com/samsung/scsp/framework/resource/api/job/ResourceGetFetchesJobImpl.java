/*
 * Fetches resource-list metadata with a conditional GET and turns the reply into a ResourceInfo
 * that goes to the response listener. createRequest builds the URL from the content key and adds
 * If-None-Match when the caller passes a stored etag. handleStream then reads the status and stops
 * early on 304; otherwise it parses the body and records the new etag and the status. A caller can
 * keep the returned etag and send it on the next call, so an unchanged list comes back as 304
 * without a body.
 */
package com.samsung.scsp.framework.resource.api.job;

import com.samsung.scsp.error.Logger;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.api.ApiContext;
import com.samsung.scsp.framework.core.api.Response;
import com.samsung.scsp.framework.core.api.ResponsiveJob;
import com.samsung.scsp.framework.core.listeners.Listeners;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.HttpRequestImpl;
import com.samsung.scsp.framework.core.util.StringUtil;
import com.samsung.scsp.framework.resource.ResourceInfo;
import com.samsung.scsp.framework.resource.api.constant.ResouceApiContract;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

public class ResourceGetFetchesJobImpl extends ResponsiveJob {
    private final Logger logger = Logger.get("ResourceGetFetchesJobImpl");

    public ResourceGetFetchesJobImpl(
            HttpRequest.Method method, String apiName, String apiUrl, Class modelClass) {
        super(method, apiName, apiUrl, modelClass);
    }

    @Override
    public HttpRequest createRequest(ApiContext apiContext, Listeners listeners) {
        StringBuilder url = new StringBuilder(getApiUrl(apiContext.scontext));

        if (apiContext.parameters.containsKey(ResouceApiContract.Parameter.CONTENT_KEY)) {
            url.append(
                    apiContext.parameters.getAsString(ResouceApiContract.Parameter.CONTENT_KEY));
        }
        // Stays null unless the etag parameter is present; an empty value is treated the same as a
        // missing one below, so no If-None-Match is sent.
        String etag = null;
        if (apiContext.parameters.containsKey(ResouceApiContract.Parameter.E_TAG)) {
            etag = apiContext.parameters.getAsString(ResouceApiContract.Parameter.E_TAG);
        }

        HttpRequestImpl.HttpRequestBuilder builder =
                getHttpRequestBuilder(apiContext, url.toString())
                        .responseListener(listeners.responseListener)
                        .exceptErrorHandle(true)
                        .payload(ResouceApiContract.CONTENT_TYPE_JSON, apiContext.payload);

        if (!StringUtil.isEmpty(etag)) {
            builder.addHeader(ResouceApiContract.Header.IF_NONE_MATCH, etag);
        }

        return builder.build();
    }

    @Override
    public void handleStream(
            HttpRequest request,
            Map<String, List<String>> headers,
            ByteArrayOutputStream outputStream)
            throws ScspException {

        // The status arrives as the first value of the HTTP_STATUS entry in the header map and is
        // parsed as a decimal integer; a non-numeric value makes parseInt throw.
        int httpStatus = Integer.parseInt(headers.get("HTTP_STATUS").get(0));
        logger.d(
                () -> "[status] : " + httpStatus);

        // On 304 the body is not consumed, and the listener gets a ResourceInfo holding only the
        // status, so the caller keeps its cached data and etag.
        if (httpStatus == ResouceApiContract.Status.NOT_MODIFIED) {
            ResourceInfo resourceInfo = new ResourceInfo();
            resourceInfo.status = httpStatus;

            request.getResponseListener().onResponse(resourceInfo);
            return;
        }

        Response response = consume(outputStream);
        logger.d(
                () -> "[onStream] : " + response);
        ResourceInfo resourceInfo = response.create(ResourceInfo.class);
        // Looks up the lowercase etag key, reusing the parameter name as the header name, and
        // takes its first value; both header lookups assume that the key is present with at least
        // one value.
        String etag = headers.get(ResouceApiContract.Parameter.E_TAG).get(0);
        resourceInfo.etag = etag;
        resourceInfo.status = httpStatus;

        request.getResponseListener().onResponse(resourceInfo);
    }
}
