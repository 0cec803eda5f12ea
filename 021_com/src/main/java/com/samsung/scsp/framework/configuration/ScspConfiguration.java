/*
 * Looks up a configuration entry by content key on the server and, when the answer has status 200,
 * downloads its file to a local path. Each public download overload takes two steps. First, list
 * or listForTargetDevice sends a GET_CONFIGURATION or GET_TARGET_DEVICE_CONFIGURATION read through
 * apiControl and keeps the ContentInfo from the response listener. Then the private
 * download(ContentInfo, String) fetches contentInfo.file.downloadApi into path with a
 * DOWNLOAD_FILE read. Every request goes through the apiControl that the constructor sets.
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

public class ScspConfiguration extends AbstractDeviceDecorator {
    private final Logger logger = Logger.get("ScpmConfiguration");

    /**
     * contentInfo must not be null, because its status is read directly. Only status 200 starts a
     * file download; any other status returns contentInfo untouched so the caller can inspect it.
     * If the download leaves path empty or missing, the result is error 90000002.
     */
    private ContentInfo download(ContentInfo contentInfo, String path) throws ScspException {
        if (contentInfo.status == 200 && !download(contentInfo.file.downloadApi, path)) {
            throw new ScspException(90000002, "Server error. Cannot download content file");
        }
        return contentInfo;
    }

    private ContentInfo list(String contentKey, String etag) throws ScspException {
        Logger logger = this.logger;
        logger.i("list : " + contentKey);
        // A one-element array lets the anonymous listener store the response in a local. The value
        // is read as soon as read() returns, so the response must arrive during that call; if it
        // does not, null is returned.
        final ContentInfo[] contentInfoArr = new ContentInfo[1];
        ApiContext apiContext = ApiContext.create(this.scontextHolder, "GET_CONFIGURATION");
        // The key is checked after the ApiContext is created but before any parameter is set or
        // any request is sent.
        if (StringUtil.isEmpty(contentKey)) {
            throw new ScspException(80000000, "contentKey is null or empty.");
        }
        apiContext.parameters.put("contentKey", contentKey);
        apiContext.parameters.put("etag", etag);
        Listeners listeners = new Listeners();
        listeners.responseListener = new ResponseListener<ContentInfo>() {
            @Override // com.samsung.scsp.framework.core.listeners.ResponseListener
            public void onResponse(ContentInfo contentInfo) {
                contentInfoArr[0] = contentInfo;
            }
        };
        this.apiControl.read(apiContext, listeners);
        return contentInfoArr[0];
    }

    private ContentInfo listForTargetDevice(String contentKey, String etag, ConfigurationTargetRequester configurationTargetRequester) throws ScspException {
        Logger logger = this.logger;
        logger.i("listForTargetDevice : " + contentKey);
        final ContentInfo[] contentInfoArr = new ContentInfo[1];
        ApiContext apiContext = ApiContext.create(this.scontextHolder, "GET_TARGET_DEVICE_CONFIGURATION");
        if (StringUtil.isEmpty(contentKey)) {
            throw new ScspException(80000000, "contentKey is null or empty.");
        }
        // The requester is validated before any target parameter is added. A null requester, or
        // any of the eight checked fields null or empty, throws 80000000 and sends nothing.
        VerifyParam.checkTargetRequester(configurationTargetRequester);
        apiContext.parameters.put("contentKey", contentKey);
        apiContext.parameters.put("etag", etag);
        // Each requester field maps to one x-sc-target-* parameter. appId and appVersion skip
        // validation and are added even when null.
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
        listeners.responseListener = new ResponseListener<ContentInfo>() {
            @Override // com.samsung.scsp.framework.core.listeners.ResponseListener
            public void onResponse(ContentInfo contentInfo) {
                contentInfoArr[0] = contentInfo;
            }
        };
        this.apiControl.read(apiContext, listeners);
        return contentInfoArr[0];
    }

    /**
     * Sends the listing and download steps in order; the returned ContentInfo is the listing
     * result, whether or not a file was written.
     */
    public ContentInfo download(String contentKey, String etag, String path) throws ScspException {
        return download(list(contentKey, etag), path);
    }

    public ContentInfo download(String contentKey, String etag, String path, ConfigurationTargetRequester configurationTargetRequester) throws ScspException {
        return download(listForTargetDevice(contentKey, etag, configurationTargetRequester), path);
    }

    public ScspConfiguration() throws ScspException {
        super("com.samsung.scsp.framework.configuration", "1.0.0400");
        this.apiControl = new ConfigurationApiControlImpl();
    }

    /**
     * Success depends only on the file at path after the read. A non-empty file gives true. A
     * missing or zero-length file gives false, because File.length() returns 0 for both. The
     * listeners from ListenersHolder.create() keep no response here.
     */
    private boolean download(String downloadApi, String path) throws ScspException {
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
}
