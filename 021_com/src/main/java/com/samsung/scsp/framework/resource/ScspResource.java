/*
 * Client facade for the resource service. Each public method validates its arguments, fills an
 * ApiContext with a named operation and its parameters, and passes it to apiControl.read, which
 * the constructor sets to a ResourceApiControlImpl. The listing methods capture the parsed
 * ResourceInfo through a response listener, while download judges success by the size of the file
 * at the given path.
 */
package com.samsung.scsp.framework.resource;

import com.samsung.scsp.error.Logger;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.api.ApiContext;
import com.samsung.scsp.framework.core.decorator.AbstractDeviceDecorator;
import com.samsung.scsp.framework.core.listeners.Listeners;
import com.samsung.scsp.framework.core.listeners.ListenersHolder;
import com.samsung.scsp.framework.core.listeners.ResponseListener;
import com.samsung.scsp.framework.core.util.StringUtil;
import com.samsung.scsp.framework.resource.api.ResourceApiControlImpl;

import java.io.File;

public class ScspResource extends AbstractDeviceDecorator {

    private final Logger logger = Logger.get("ScspResource");

    /**
     * Registers with the core package name and version, then replaces the inherited apiControl so
     * every read goes through the resource-specific implementation.
     */
    public ScspResource() throws ScspException {
        super("com.samsung.scsp.framework.core", "1.0.0301");
        apiControl = new ResourceApiControlImpl();
    }

    public boolean download(String fetchUri, String path) throws ScspException {
        logger.i("download");
        // Both checks run before any request is built; an empty URI or path fails with code
        // 80000000.
        if (StringUtil.isEmpty(fetchUri)) throw new ScspException(80000000, "downloadApi is null or empty.");
        if (StringUtil.isEmpty(path)) throw new ScspException(80000000, "path is null or empty.");

        ApiContext context = ApiContext.create(scontextHolder, "DOWNLOAD_FILE");
        context.parameters.put("downloadApi", fetchUri);
        context.parameters.put("FILE_PATH", path);

        Listeners listeners = ListenersHolder.create().getListeners();
        // After read returns, success is judged from the file on disk: a missing or empty file has
        // length 0 and yields false.
        apiControl.read(context, listeners);

        File file = new File(path);
        return file.length() > 0;
    }

    public ResourceInfo list(String contentKey, String etag) throws ScspException {
        logger.i("list : " + contentKey);
        // The one-element array lets the anonymous listener write the result; it stays null unless
        // onResponse runs before read returns.
        ResourceInfo[] rsp = new ResourceInfo[1];

        ApiContext context = ApiContext.create(scontextHolder, "GET_RESOURCE");
        if (StringUtil.isEmpty(contentKey)) {
            throw new ScspException(80000000, "contentKey is null or empty.");
        }
        context.parameters.put("contentKey", contentKey);
        // etag is passed through unchecked, so a null value is stored as-is.
        context.parameters.put("etag", etag);

        Listeners listeners = new Listeners();
        listeners.responseListener = new ResponseListener<ResourceInfo>() {
            @Override
            public void onResponse(ResourceInfo response) {
                rsp[0] = response;
            }
        };
        apiControl.read(context, listeners);

        return rsp[0];
    }

    public ResourceInfo listForTargetDevice(String contentKey, String etag, ResourceTargetRequester targetRequester) throws ScspException {
        logger.i("list : " + contentKey);
        ResourceInfo[] rsp = new ResourceInfo[1];

        ApiContext context = ApiContext.create(scontextHolder, "GET_TARGET_DEVICE_RESOURCE");
        if (StringUtil.isEmpty(contentKey)) {
            throw new ScspException(80000000, "contentKey is null or empty.");
        }
        // Validation runs before any field is read, so a null requester throws ScspException here
        // instead of a NullPointerException below; appId and appVersion are not checked.
        VerifyParam.checkTargetRequester(targetRequester);
        context.parameters.put("contentKey", contentKey);
        context.parameters.put("etag", etag);
        // Each requester field is stored under an x-sc-target parameter name for the
        // GET_TARGET_DEVICE_RESOURCE operation.
        context.parameters.put("x-sc-target-device-type", targetRequester.deviceType);
        context.parameters.put("x-sc-target-device-model", targetRequester.modelName);
        context.parameters.put("x-sc-target-device-model-code", targetRequester.modelCode);
        context.parameters.put("x-sc-target-device-platform-version", targetRequester.platformVersion);
        context.parameters.put("x-sc-target-device-cc", targetRequester.countryCode);
        context.parameters.put("x-sc-target-device-csc", targetRequester.csc);
        context.parameters.put("x-sc-target-os-type", targetRequester.osType);
        context.parameters.put("x-sc-target-os-version", targetRequester.osVersion);
        context.parameters.put("x-sc-target-app-id", targetRequester.appId);
        context.parameters.put("x-sc-target-app-version", targetRequester.appVersion);

        Listeners listeners = new Listeners();
        listeners.responseListener = new ResponseListener<ResourceInfo>() {
            @Override
            public void onResponse(ResourceInfo response) {
                rsp[0] = response;
            }
        };
        apiControl.read(context, listeners);

        return rsp[0];
    }
}
