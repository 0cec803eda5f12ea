/*
 * Implemented by the application and passed in through ScspSuppliers. getAppId reads SContext, so
 * it is null before Scsp.setUp.
 */
package com.samsung.scsp.framework.core.identity;

import com.samsung.scsp.framework.core.SContext;

/**
 * Where the framework gets the signed-in user's token and id from; told when the server refused
 * the token so a new one is fetched.
 */
public interface AccountInfoSupplier {
    String getAccessToken();

    String getUserId();

    void onUnauthorized();

    /**
     * The app id the framework was set up with.
     */
    default String getAppId() {
        return SContext.getInstance().getAppId();
    }
}
