/*
 * Application class for the pedometer settings part. At start it broadcasts the provider-service
 * start action, and it holds process-wide flags that screens and services read and write through
 * static accessors.
 */
package com.samsung.accessory.goproviders.sapedometersetting;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.goproviders.GoProviderApplication;

public class SAPedometerSettingPedoaccessroyApplication extends Application {

    /**
     * Set in onCreate before the start broadcast, which is sent through it.
     */
    private static volatile Context context = null;
    /**
     * Volatile so that a write is visible to other threads; the clock settings activity sets it on
     * create and resume and clears it on pause and destroy.
     */
    private static volatile boolean inActivity = false;
    private static volatile boolean inSync = false;
    private static final String TAG = SAPedometerSettingPedoaccessroyApplication.class.getCanonicalName();

    @Override
    public void onCreate() {
        context = getApplicationContext();
        super.onCreate();
        Log.e(TAG, "Start SAProviderServiceStartReceiver");
        Intent intent = new Intent("com.sec.android.SAPROVIDERSERVICESTARTRECEIVER_START");
        context.sendBroadcast(intent);
    }

    /**
     * Returns GoProviderApplication's context, not the field set in onCreate.
     */
    public static Context getAppContext() {
        return GoProviderApplication.getAppContext();
    }

    public static boolean isInActivity() {
        return inActivity;
    }

    public static void setInActivity(boolean activity) {
        inActivity = activity;
    }

    public static boolean isInSync() {
        return inSync;
    }

    public static void setInSync(boolean inSync) {
        SAPedometerSettingPedoaccessroyApplication.inSync = inSync;
    }
}
