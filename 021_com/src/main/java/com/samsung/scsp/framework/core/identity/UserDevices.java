/*
 * Fetches the signed-in user's device list by logging the request and handing the whole network
 * call to the injected API object.
 */
package com.samsung.scsp.framework.core.identity;

import com.samsung.scsp.error.Logger;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.identity.api.GetUserDevicesApiImpl;

public class UserDevices {
    private final Logger logger;
    private final GetUserDevicesApiImpl api;

    public UserDevices(final GetUserDevicesApiImpl api) {
        this.logger = Logger.get("UserDevices");
        this.api = api;
    }

    /**
     * Returns the API's array as is, so a null from the API passes straight through.
     */
    public UserDeviceVo[] get() throws ScspException {
        logger.i("Get user devices");
        return api.download();
    }
}
