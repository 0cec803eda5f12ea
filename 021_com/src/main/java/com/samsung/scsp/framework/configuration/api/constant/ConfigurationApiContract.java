/*
 * Holds the constants the configuration jobs share: the server-API keys that tie each request
 * registration to its job, the parameter keys read from the request context, the status codes
 * checked on replies, and the HTTP header names.
 */
package com.samsung.scsp.framework.configuration.api.constant;

public class ConfigurationApiContract {
    public static final String CONTENT_TYPE_JSON = "application/json";

    public interface Status {
        int OK = 200;
        /**
         * The GET jobs compare the reply status with this value and skip body parsing when it
         * matches.
         */
        int NOT_MODIFIED = 304;
    }

    public interface SERVER_API {
        String POST_CONFIGURATION = "POST_CONFIGURATION";
        String POST_TARGET_DEVICE_CONFIGURATION = "POST_TARGET_DEVICE_CONFIGURATION";
        String GET_CONFIGURATION = "GET_CONFIGURATION";
        String GET_TARGET_DEVICE_CONFIGURATION = "GET_TARGET_DEVICE_CONFIGURATION";
        String DOWNLOAD_FILE = "DOWNLOAD_FILE";
    }

    public interface Parameter {
        String CLIENT_APP_ID = "clientAppId";
        String CONTENT_KEY = "contentKey";
        /**
         * Used twice: as the context parameter holding a stored entity tag, and as the response
         * header name the GET jobs read the new tag from.
         */
        String E_TAG = "etag";
        String CC = "CC";
        String DOWNLOAD_API = "downloadApi";
        String OS_VERSION = "OS_VERSION";
        String MODEL = "MODEL";
        String OS_NAME = "OS_NAME";
        String SALES_CODE = "SALES_CODE";
        String FILE_PATH = "FILE_PATH";
        String TOKEN = "token";
    }

    public interface Header {
        /**
         * All names are lower case; the target-device jobs also use each x-sc-target-* name as the
         * key of the context parameter that holds its value.
         */
        String IF_NONE_MATCH = "if-none-match";
        String X_SC_DEVICE_LOCALE = "x-sc-device-locale";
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
}
