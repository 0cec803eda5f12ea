/*
 * Maps each configuration server-API key to a job that builds its HTTP request and parses its
 * reply. The two POST jobs share the fetch-changes path and produce ConfigurationInfo, and the two
 * GET jobs share the configurations path and produce ContentInfo. The file download job works from
 * the versioned base path alone. Each target-device variant differs from its plain twin only in
 * the extra target headers it sends.
 */
package com.samsung.scsp.framework.configuration.api;

import com.samsung.scsp.framework.configuration.ConfigurationInfo;
import com.samsung.scsp.framework.configuration.ContentInfo;
import com.samsung.scsp.framework.configuration.api.constant.ConfigurationApiContract.SERVER_API;
import com.samsung.scsp.framework.configuration.api.job.ConfigurationDownloadFileJobImpl;
import com.samsung.scsp.framework.configuration.api.job.ConfigurationGetFetchesJobImpl;
import com.samsung.scsp.framework.configuration.api.job.ConfigurationGetTargetDeviceFetchesJobImpl;
import com.samsung.scsp.framework.configuration.api.job.ConfigurationPostFetchesJobImpl;
import com.samsung.scsp.framework.configuration.api.job.ConfigurationPostTargetDeviceFetchesJobImpl;
import com.samsung.scsp.framework.core.api.AbstractApi;
import com.samsung.scsp.framework.core.network.HttpRequest;

public class ConfigurationApiImpl extends AbstractApi {
    private static final String API_BASE = "/configuration/v2";
    private static final String POST_FETCHES = API_BASE + "/agent/apps/configurations/fetch-changes";
    /**
     * Ends with a slash because the GET jobs append the content key straight after the API URL, so
     * the key becomes its own path segment.
     */
    private static final String GET_FETCHES = API_BASE + "/configurations/";

    public ConfigurationApiImpl() {
        addDownload(new ConfigurationPostFetchesJobImpl(HttpRequest.Method.POST, SERVER_API.POST_CONFIGURATION, POST_FETCHES, ConfigurationInfo.class));
        addDownload(new ConfigurationPostTargetDeviceFetchesJobImpl(HttpRequest.Method.POST, SERVER_API.POST_TARGET_DEVICE_CONFIGURATION, POST_FETCHES, ConfigurationInfo.class));
        addDownload(new ConfigurationGetFetchesJobImpl(HttpRequest.Method.GET, SERVER_API.GET_CONFIGURATION, GET_FETCHES, ContentInfo.class));
        addDownload(new ConfigurationGetTargetDeviceFetchesJobImpl(HttpRequest.Method.GET, SERVER_API.GET_TARGET_DEVICE_CONFIGURATION, GET_FETCHES, ContentInfo.class));
        // Takes no response type; this job hands the request a local file path instead of parsing
        // a reply body into an object.
        addDownload(new ConfigurationDownloadFileJobImpl(HttpRequest.Method.GET, SERVER_API.DOWNLOAD_FILE, API_BASE));
    }

}
