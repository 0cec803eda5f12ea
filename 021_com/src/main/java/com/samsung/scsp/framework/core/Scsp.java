/*
 * Must run before any call that needs the app id or the account supplier.
 */
package com.samsung.scsp.framework.core;

import android.content.Context;

import com.samsung.scsp.common.ContextFactory;

/**
 * Set-up of the framework by the application: its context, its app id (the client id it is known
 * by at the sign-in service and the servers) and its suppliers.
 */
public class Scsp {

    public static void setUp(Context context, String appId, ScspSuppliers suppliers) {
        // The application context is kept instead of the one passed, so an Activity given here
        // isn't held.
        ContextFactory.setApplicationContext(context.getApplicationContext());
        SContext.getInstance().setUp(appId, suppliers.accountInfoSupplier);
    }
}
