/*
 * Registers three read requests, one per resource server API name, and exposes one ResourceApiImpl
 * as the API behind them. The names are the same constants under which ResourceApiImpl registers
 * its jobs, so each request here pairs with one job there.
 */
package com.samsung.scsp.framework.resource.api;

import com.samsung.scsp.framework.core.api.AbstractApiControl;
import com.samsung.scsp.framework.core.api.Api;
import com.samsung.scsp.framework.resource.api.constant.ResouceApiContract;

public class ResourceApiControlImpl extends AbstractApiControl {
    /**
     * Created once per control instance and returned by every getApi call.
     */
    private final Api api = new ResourceApiImpl();

    public ResourceApiControlImpl() {
        AbstractApiControl.ReadRequest getResourceRequest =
                new AbstractApiControl.ReadRequest(ResouceApiContract.SERVER_API.GET_RESOURCE);
        add(getResourceRequest);

        AbstractApiControl.ReadRequest getTargetDeviceResourceRequest =
                new AbstractApiControl.ReadRequest(
                        ResouceApiContract.SERVER_API.GET_TARGET_DEVICE_RESOURCE);
        add(getTargetDeviceResourceRequest);

        AbstractApiControl.ReadRequest downloadFileRequest =
                new AbstractApiControl.ReadRequest(ResouceApiContract.SERVER_API.DOWNLOAD_FILE);
        add(downloadFileRequest);
    }

    @Override
    public Api getApi() {
        return api;
    }
}
