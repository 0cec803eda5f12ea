/*
 * Client for the configuration service that posts a ConfigurationRequest body to list entries, and
 * downloads a file by its download API as a separate call. list sends a POST_CONFIGURATION read.
 * listForTargetDevice sends POST_TARGET_DEVICE_CONFIGURATION and also adds the requester's
 * x-sc-target-* parameters once VerifyParam accepts it. Both use the request's toString() as
 * payload and return the ConfigurationInfo caught by their response listener. Here download is
 * public and independent of the listing calls, and every call uses the apiControl set in the
 * constructor.
 */
package com.samsung.scsp.framework.configuration;

import com.samsung.scsp.error.Logger;
import com.samsung.scsp.framework.configuration.api.ConfigurationApiControlImpl;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.api.ApiContext;
import com.samsung.scsp.framework.core.decorator.AbstractDeviceDecorator;
import com.samsung.scsp.framework.core.listeners.Listeners;
import com.samsung.scsp.framework.core.listeners.ListenersHolder;
import com.samsung.scsp.framework.core.listeners.ResponseListener;
import com.samsung.scsp.framework.core.util.StringUtil;

import java.io.File;

import t4.ConfigurationRequest;

public class ScpmConfiguration extends AbstractDeviceDecorator {
    private final Logger logger = Logger.get("ScpmConfiguration");

    public ScpmConfiguration() throws ScspException {
        super("com.samsung.scsp.framework.configuration", "1.0.0400");
        this.apiControl = new ConfigurationApiControlImpl();
    }

    /**
     * Returns true only if path holds a non-empty file after the DOWNLOAD_FILE read. An empty
     * downloadApi or path throws 80000000 before any request is made.
     */
    public boolean download(String downloadApi, String path) throws ScspException {
        this.logger.i("download");
        if (StringUtil.isEmpty(downloadApi)) {
            throw new ScspException(80000000, "downloadApi is null or empty.");
        }
        if (StringUtil.isEmpty(path)) {
            throw new ScspException(80000000, "path is null or empty.");
        }
        ApiContext apiContext = ApiContext.create(this.scontextHolder, "DOWNLOAD_FILE");
        apiContext.parameters.put("downloadApi", downloadApi);
        apiContext.parameters.put("FILE_PATH", path);
        ListenersHolder listenersHolder = ListenersHolder.create();
        this.apiControl.read(apiContext, listenersHolder.getListeners());
        return new File(path).length() > 0;
    }

    public ConfigurationInfo list(ConfigurationRequest configurationRequest) throws ScspException {
        this.logger.i("list");
        // The package name is used only in the log line and is not added to the request.
        String packageName = this.scontextHolder.scontext.getContext().getPackageName();
        Logger logger = this.logger;
        logger.i("packageName : " + packageName);
        // The single slot is filled by the listener during read(); if no response arrives in that
        // call, list returns null.
        final ConfigurationInfo[] configurationInfoArr = new ConfigurationInfo[1];
        ApiContext apiContext = ApiContext.create(this.scontextHolder, "POST_CONFIGURATION");
        // The request's string form is the body that is sent, and a null configurationRequest
        // fails here before anything is sent.
        apiContext.payload = configurationRequest.toString();
        Listeners listeners = new Listeners();
        listeners.responseListener = new ResponseListener<ConfigurationInfo>() {
            @Override // com.samsung.scsp.framework.core.listeners.ResponseListener
            public void onResponse(ConfigurationInfo configurationInfo) {
                configurationInfoArr[0] = configurationInfo;
            }
        };
        this.apiControl.read(apiContext, listeners);
        return configurationInfoArr[0];
    }

    public ConfigurationInfo listForTargetDevice(ConfigurationRequest configurationRequest, ConfigurationTargetRequester configurationTargetRequester) throws ScspException {
        this.logger.i("listForTargetDevice");
        String packageName = this.scontextHolder.scontext.getContext().getPackageName();
        Logger logger = this.logger;
        logger.i("packageName : " + packageName);
        final ConfigurationInfo[] configurationInfoArr = new ConfigurationInfo[1];
        ApiContext apiContext = ApiContext.create(this.scontextHolder, "POST_TARGET_DEVICE_CONFIGURATION");
        // The payload is set before validation, but a failing check throws before read(), so no
        // request goes out.
        apiContext.payload = configurationRequest.toString();
        VerifyParam.checkTargetRequester(configurationTargetRequester);
        // Ten requester fields are copied into x-sc-target-* parameters; appId and appVersion go
        // in unchecked and may be null.
        apiContext.parameters.put("x-sc-target-device-type", configurationTargetRequester.deviceType);
        apiContext.parameters.put("x-sc-target-device-model", configurationTargetRequester.modelName);
        apiContext.parameters.put("x-sc-target-device-model-code", configurationTargetRequester.modelCode);
        apiContext.parameters.put("x-sc-target-device-platform-version", configurationTargetRequester.platformVersion);
        apiContext.parameters.put("x-sc-target-device-cc", configurationTargetRequester.countryCode);
        apiContext.parameters.put("x-sc-target-device-csc", configurationTargetRequester.csc);
        apiContext.parameters.put("x-sc-target-os-type", configurationTargetRequester.osType);
        apiContext.parameters.put("x-sc-target-os-version", configurationTargetRequester.osVersion);
        apiContext.parameters.put("x-sc-target-app-id", configurationTargetRequester.appId);
        apiContext.parameters.put("x-sc-target-app-version", configurationTargetRequester.appVersion);
        Listeners listeners = new Listeners();
        listeners.responseListener = new ResponseListener<ConfigurationInfo>() {
            @Override // com.samsung.scsp.framework.core.listeners.ResponseListener
            public void onResponse(ConfigurationInfo configurationInfo) {
                configurationInfoArr[0] = configurationInfo;
            }
        };
        this.apiControl.read(apiContext, listeners);
        // Null unless the listener ran during the read() call above.
        return configurationInfoArr[0];
    }
}
