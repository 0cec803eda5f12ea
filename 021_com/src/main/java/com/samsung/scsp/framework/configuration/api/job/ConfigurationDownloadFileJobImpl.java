/*
 * Builds the GET request that downloads a configuration file. It starts from the file URL and
 * optionally extends it with a caller-supplied path, then attaches the response, progress and
 * network-status listeners. Last, it gives the built request the local file path to write to.
 */
package com.samsung.scsp.framework.configuration.api.job;

import com.samsung.scsp.framework.configuration.api.constant.ConfigurationApiContract.Parameter;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.api.ApiContext;
import com.samsung.scsp.framework.core.api.FileTransferableJob;
import com.samsung.scsp.framework.core.listeners.Listeners;
import com.samsung.scsp.framework.core.network.HttpRequest;

public class ConfigurationDownloadFileJobImpl extends FileTransferableJob {

    public ConfigurationDownloadFileJobImpl(HttpRequest.Method method, String serverApi, String urlPath) {
        super(method, serverApi, urlPath);
    }

    @Override
    public HttpRequest createRequest(ApiContext apiContext, Listeners listeners) throws ScspException {
        StringBuilder sb = new StringBuilder(getFileUrl(apiContext.scontext));
        // Without a downloadApi parameter the request goes to the bare file URL; with one, the
        // value is appended verbatim, with no separator added between the two.
        if (apiContext.parameters.containsKey(Parameter.DOWNLOAD_API)){
            sb.append(apiContext.parameters.getAsString(Parameter.DOWNLOAD_API));
        }
        HttpRequest httpRequest = getHttpRequestBuilder(apiContext, sb.toString())
                .responseListener(listeners.responseListener)
                .progressListener(listeners.progressListener)
                .networkStatusListener(listeners.networkStatusListener)
                .build();

        // Runs after build so that the target path goes onto the finished request; FILE_PATH is
        // read without a presence check.
        setFilePath(httpRequest, apiContext.parameters.getAsString(Parameter.FILE_PATH));

        return httpRequest;
    }

}
