/*
 * Keeps a static reference to the running Application so code with no Context of its own can get
 * the application context.
 */
package com.samsung.accessory.sacameratransferservice;

import android.app.Application;
import android.content.Context;

public class WCProviderApplication extends Application {

    private static WCProviderApplication instance = null;

    @Override
	public void onCreate() {
		// Set before super.onCreate; until then getAppContext returns null.
		instance = this;
		super.onCreate();
	}
    /**
     * This Method used to return the global application context.
     */
	public static Context getAppContext() {
		return instance != null ? instance.getApplicationContext() : null;
	}

}
