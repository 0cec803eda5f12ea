/*
 * Builds the job table for the resource API: two metadata fetch jobs and one file download job,
 * all using HTTP GET. The two fetch jobs share the resource-lists path and the ResourceInfo model,
 * and differ only in the extra headers they send. The download job gets only the API base, to
 * which it appends a path supplied by the caller.
 */
package com.samsung.scsp.framework.resource.api;

import com.samsung.scsp.framework.core.api.AbstractApi;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.resource.ResourceInfo;
import com.samsung.scsp.framework.resource.api.constant.ResouceApiContract;
import com.samsung.scsp.framework.resource.api.job.ResourceDownloadFileJobImpl;
import com.samsung.scsp.framework.resource.api.job.ResourceGetFetchesJobImpl;
import com.samsung.scsp.framework.resource.api.job.ResourceGetTargetDeviceFetchesJobImpl;

public class ResourceApiImpl extends AbstractApi {
    private static final String API_BASE = "/resource/v1";
    /**
     * Ends in a slash, so a content key appended by a fetch job becomes the last path segment; for
     * example, key abc gives a path ending /resource/v1/resource-lists/abc.
     */
    private static final String GET_FETCHES = API_BASE + "/resource-lists/";

    public ResourceApiImpl() {
        HttpRequest.Method method = HttpRequest.Method.GET;
        addDownload(new ResourceGetFetchesJobImpl(
                        method,
                        ResouceApiContract.SERVER_API.GET_RESOURCE,
                        GET_FETCHES,
                        ResourceInfo.class));

        addDownload(new ResourceGetTargetDeviceFetchesJobImpl(
                        method,
                        ResouceApiContract.SERVER_API.GET_TARGET_DEVICE_RESOURCE,
                        GET_FETCHES,
                        ResourceInfo.class));

        addDownload(new ResourceDownloadFileJobImpl(
                        method, ResouceApiContract.SERVER_API.DOWNLOAD_FILE, API_BASE));
    }
}
