/*
 * Application subclass whose onCreate runs only the platform's default startup.
 */
package com.samsung.android.app.watchmanager;

import android.app.Application;

public class HostManagerApplication extends Application {
    public void onCreate() {
        super.onCreate();
    }
}
