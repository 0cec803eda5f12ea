/*
 * Registers the configuration service's five server-API keys as read requests and exposes one
 * ConfigurationApiImpl, which holds a job under each of the same five keys.
 */
package com.samsung.scsp.framework.configuration.api;

import com.samsung.scsp.framework.configuration.api.constant.ConfigurationApiContract.SERVER_API;
import com.samsung.scsp.framework.core.api.AbstractApiControl;
import com.samsung.scsp.framework.core.api.Api;

public class ConfigurationApiControlImpl extends AbstractApiControl {
    private final Api api;

    public ConfigurationApiControlImpl() {
        // Created before any request is added, and getApi hands back this same instance on every
        // call.
        this.api = new ConfigurationApiImpl();
        add(new ReadRequest(SERVER_API.POST_CONFIGURATION));
        add(new ReadRequest(SERVER_API.POST_TARGET_DEVICE_CONFIGURATION));
        add(new ReadRequest(SERVER_API.GET_CONFIGURATION));
        add(new ReadRequest(SERVER_API.GET_TARGET_DEVICE_CONFIGURATION));
        add(new ReadRequest(SERVER_API.DOWNLOAD_FILE));
    }

    @Override
    public Api getApi() {
        return api;
    }
}
