/*
 * Holds the constants shared by the resource API classes: API names that tie control requests to
 * jobs, keys read from request parameters, HTTP header names and the status codes the fetch jobs
 * check.
 */
package com.samsung.scsp.framework.resource.api.constant;

public class ResouceApiContract {
    public static final String CONTENT_TYPE_JSON = "application/json";

    public interface SERVER_API {
        String GET_RESOURCE = "GET_RESOURCE";
        String GET_TARGET_DEVICE_RESOURCE = "GET_TARGET_DEVICE_RESOURCE";
        String DOWNLOAD_FILE = "DOWNLOAD_FILE";

    }

    public interface Parameter {
        String CONTENT_KEY = "contentKey";
        String E_TAG = "etag";
        String DOWNLOAD_API = "downloadApi";
        /**
         * Local destination for a download; the download job hands it to setFilePath and never
         * sends it to the server.
         */
        String FILE_PATH = "FILE_PATH";
    }

    /**
     * The target-device fetch job also uses each of these names as the parameter key from which it
     * reads the header's value.
     */
    public interface Header {
        String IF_NONE_MATCH = "if-none-match";
        String X_SC_TARGET_DEVICE_TYPE = "x-sc-target-device-type";
        String X_SC_TARGET_DEVICE_MODEL = "x-sc-target-device-model";
        String X_SC_TARGET_DEVICE_MODEL_CODE = "x-sc-target-device-model-code";
        String X_SC_TARGET_DEVICE_PLATFORM_VERSION = "x-sc-target-device-platform-version";
        String X_SC_TARGET_DEVICE_CC = "x-sc-target-device-cc";
        String X_SC_TARGET_DEVICE_CSC = "x-sc-target-device-csc";

        String X_SC_TARGET_OS_TYPE = "x-sc-target-os-type";
        String X_SC_TARGET_OS_VERSION = "x-sc-target-os-version";

        String X_SC_TARGET_APP_ID = "x-sc-target-app-id";
        String X_SC_TARGET_APP_VERSION = "x-sc-target-app-version";
    }

    public interface Status {
        int NOT_MODIFIED = 304;
        int OK = 200;
    }
}
