/*
 * Application subclass whose onCreate runs once per process start, before the app's activities and
 * services are created. It starts two external services by explicit intent, then initializes the
 * ICHostManager singleton with the application context, and finally copies preinstalled icons
 * through NotificationListAdapter.NotiUtils. The application context is used because it lives as
 * long as the process, not just one screen.
 */
package com.samsung.android.gear2plugin;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.gear2plugin.activity.notification.NotificationListAdapter;
import com.samsung.android.app.watchmanager.ICHostManager;

public class HostManagerApplication extends Application {

    private static final String TAG = "HostManagerApplication";
    private ICHostManager mICHostManagerInterface;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        startServices();

        mICHostManagerInterface = ICHostManager.getInstance();
        mICHostManagerInterface.init(getApplicationContext());

        NotificationListAdapter.NotiUtils.copyPreInstalledIcons(getApplicationContext());
    }

    private void startServices() {
        // setPackage makes each intent explicit, which newer Android releases require for
        // startService; for both services the action string and the package name are identical.
        startService(new Intent("com.samsung.android.hostmanager").setPackage("com.samsung.android.hostmanager"));
        if (GlobalConst.FEATURE_USE_CONNECTION_MANAGER) {
            startService(new Intent("com.sec.android.service.connectionmanager").setPackage("com.sec.android.service.connectionmanager"));
        }
    }
}
