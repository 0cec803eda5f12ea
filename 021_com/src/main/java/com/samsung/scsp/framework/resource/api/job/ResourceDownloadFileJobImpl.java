/*
 * Builds the GET request for a resource file download. It forwards the caller's response, progress
 * and network-status listeners and records where the file is to be stored.
 */
package com.samsung.scsp.framework.resource.api.job;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.api.ApiContext;
import com.samsung.scsp.framework.core.api.FileTransferableJob;
import com.samsung.scsp.framework.core.listeners.Listeners;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.HttpRequestImpl;
import com.samsung.scsp.framework.resource.api.constant.ResouceApiContract.Parameter;

public class ResourceDownloadFileJobImpl extends FileTransferableJob {

    public ResourceDownloadFileJobImpl(HttpRequest.Method method, String apiName, String apiUrl) {
        super(method, apiName, apiUrl);
    }

    @Override
    public HttpRequest createRequest(ApiContext apiContext, Listeners listeners)
            throws ScspException {
        // The URL starts from the file base derived from the context and the /resource/v1 API
        // base. The optional downloadApi parameter is appended unchanged; without it the request
        // targets the base alone.
        StringBuilder stringBuilder = new StringBuilder(getFileUrl(apiContext.scontext));

        if (apiContext.parameters.containsKey(Parameter.DOWNLOAD_API)) {
            stringBuilder.append(apiContext.parameters.getAsString(Parameter.DOWNLOAD_API));
        }

        HttpRequestImpl.HttpRequestBuilder http =
                getHttpRequestBuilder(apiContext, stringBuilder.toString())
                        .responseListener(listeners.responseListener)
                        .progressListener(listeners.progressListener)
                        .networkStatusListener(listeners.networkStatusListener);
        HttpRequest request = http.build();
        // FILE_PATH is attached to the already built request through setFilePath and never becomes
        // part of the URL or the headers.
        String filePath = apiContext.parameters.getAsString(Parameter.FILE_PATH);
        setFilePath(request, filePath);

        return request;
    }
}
