/*
 * System.getProperty reads the Java property, so the answer is the same for every context, app id
 * and path; the caller appends the path.
 */
package com.samsung.scsp.framework.core.ers;

import android.content.Context;

/**
 * Resolves the server base URL for an API path. The base URL is the setting "scsp.server.url"
 * (a system property); unset, requests go to this machine.
 */
public class ScspErs {
    public static final String SERVER_URL_PROPERTY = "scsp.server.url";
    private static final String DEFAULT_URL = "http://localhost";

    public static String getBaseUrlOfPath(Context context, String appId, String path) {
        return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_URL);
    }
}
