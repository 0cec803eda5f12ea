/*
 * Fetches resource-list metadata for a described target device as a conditional GET and turns the
 * reply into a ResourceInfo for the response listener. The request is built as in
 * ResourceGetFetchesJobImpl, with the content key in the path and an optional If-None-Match, plus
 * ten x-sc-target headers for the device, OS and app. handleStream reports a 304 with the status
 * only; for any other status it parses the body and copies the etag and status onto the result.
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

public class ResourceGetTargetDeviceFetchesJobImpl extends ResponsiveJob {
    private final Logger logger = Logger.get("ResourceGetTargetDeviceFetchesJobImpl");

    public ResourceGetTargetDeviceFetchesJobImpl(
            HttpRequest.Method method, String apiName, String apiUrl, Class modelClass) {
        super(method, apiName, apiUrl, modelClass);
    }

    @Override
    public HttpRequest createRequest(ApiContext apiContext, Listeners listeners) {
        // The base URL comes from the context and the shared resource-lists path; when a content
        // key is given it becomes the final segment.
        StringBuilder url = new StringBuilder(getApiUrl(apiContext.scontext));

        if (apiContext.parameters.containsKey(ResouceApiContract.Parameter.CONTENT_KEY)) {
            url.append(
                    apiContext.parameters.getAsString(ResouceApiContract.Parameter.CONTENT_KEY));
        }
        // Null unless supplied; a null or empty value means no If-None-Match header is sent, so
        // the request is unconditional.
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
        // Each target header's value is read from the parameter whose key equals the header name;
        // for example, the parameter x-sc-target-os-type becomes the header x-sc-target-os-type.
        // Unlike the content key and etag, none of these has a containsKey check, so all ten are
        // added on every request.
        builder.addHeader(
                ResouceApiContract.Header.X_SC_TARGET_DEVICE_TYPE,
                apiContext.parameters.getAsString(ResouceApiContract.Header.X_SC_TARGET_DEVICE_TYPE));
        builder.addHeader(
                ResouceApiContract.Header.X_SC_TARGET_DEVICE_MODEL,
                apiContext.parameters.getAsString(ResouceApiContract.Header.X_SC_TARGET_DEVICE_MODEL));
        builder.addHeader(
                ResouceApiContract.Header.X_SC_TARGET_DEVICE_MODEL_CODE,
                apiContext.parameters.getAsString(ResouceApiContract.Header.X_SC_TARGET_DEVICE_MODEL_CODE));
        builder.addHeader(
                ResouceApiContract.Header.X_SC_TARGET_DEVICE_PLATFORM_VERSION,
                apiContext.parameters.getAsString(ResouceApiContract.Header.X_SC_TARGET_DEVICE_PLATFORM_VERSION));
        builder.addHeader(
                ResouceApiContract.Header.X_SC_TARGET_DEVICE_CC,
                apiContext.parameters.getAsString(ResouceApiContract.Header.X_SC_TARGET_DEVICE_CC));
        builder.addHeader(
                ResouceApiContract.Header.X_SC_TARGET_DEVICE_CSC,
                apiContext.parameters.getAsString(ResouceApiContract.Header.X_SC_TARGET_DEVICE_CSC));
        builder.addHeader(
                ResouceApiContract.Header.X_SC_TARGET_OS_TYPE,
                apiContext.parameters.getAsString(ResouceApiContract.Header.X_SC_TARGET_OS_TYPE));
        builder.addHeader(
                ResouceApiContract.Header.X_SC_TARGET_OS_VERSION,
                apiContext.parameters.getAsString(ResouceApiContract.Header.X_SC_TARGET_OS_VERSION));
        builder.addHeader(
                ResouceApiContract.Header.X_SC_TARGET_APP_ID,
                apiContext.parameters.getAsString(ResouceApiContract.Header.X_SC_TARGET_APP_ID));
        builder.addHeader(
                ResouceApiContract.Header.X_SC_TARGET_APP_VERSION,
                apiContext.parameters.getAsString(ResouceApiContract.Header.X_SC_TARGET_APP_VERSION));
        return builder.build();
    }

    @Override
    public void handleStream(
            HttpRequest request,
            Map<String, List<String>> headers,
            ByteArrayOutputStream outputStream)
            throws ScspException {

        // The status is read from the first value of the HTTP_STATUS map entry; a non-numeric
        // value makes parseInt throw NumberFormatException.
        int httpStatus = Integer.parseInt(headers.get("HTTP_STATUS").get(0));
        logger.d(
                () -> "[status] : " + httpStatus);

        // A 304 means the sent etag still matched, so the body is skipped and only the status is
        // set; every other ResourceInfo field keeps its default.
        if (httpStatus == ResouceApiContract.Status.NOT_MODIFIED) {
            ResourceInfo resourceInfo = new ResourceInfo();
            resourceInfo.status = httpStatus;

            request.getResponseListener().onResponse(resourceInfo);
            return;
        }

        // For any other status, including 200, the buffered body is parsed into ResourceInfo. The
        // status is stored on the result rather than checked, so the listener must inspect it.
        Response response = consume(outputStream);
        logger.d(
                () -> "[onStream] : " + response);
        ResourceInfo resourceInfo = response.create(ResourceInfo.class);
        // The first value of the lowercase etag header can be passed back as the etag parameter on
        // the next call to allow a 304.
        String etag = headers.get(ResouceApiContract.Parameter.E_TAG).get(0);
        resourceInfo.etag = etag;
        resourceInfo.status = httpStatus;

        request.getResponseListener().onResponse(resourceInfo);
    }
}
