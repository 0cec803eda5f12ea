/*
 * Application subclass that stores itself in a static field so static helpers can hand out the
 * application context and a shared list of activities. On creation it sends a start broadcast and
 * initializes the voice recorder notification controller. Every static helper checks the stored
 * instance first, so before onCreate runs they return null or do nothing.
 */
package com.samsung.accessory.goproviders;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderNotificationController;

import java.util.ArrayList;

public class GoProviderApplication extends Application {
    public static final String TAG = GoProviderApplication.class.getCanonicalName();
    private static GoProviderApplication instance = null;
    /**
     * Filled by addActivity and emptied by removeActivity; duplicates are allowed, and remove
     * drops only the first equal entry (ArrayList semantics).
     */
    private ArrayList<Activity> mActivityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startPedoSettingProviderOnInit();
        SAVoiceRecorderNotificationController.onInit();
    }

    private void startPedoSettingProviderOnInit() {
        Log.e(TAG, "Start SAProviderServiceStartReceiver");
        Intent intent = new Intent("com.sec.android.SAPROVIDERSERVICESTARTRECEIVER_START");
        sendBroadcast(intent);
    }

    public static Context getAppContext() {
        if (instance != null) {
            return instance.getApplicationContext();
        }
        return null;
    }

    public static ArrayList<Activity> getActivityList() {
        if (instance != null) {
            return instance.mActivityList;
        }
        return null;
    }

    public static void addActivity(Activity activity) {
        if (instance != null) {
            instance.mActivityList.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        if (instance != null) {
            instance.mActivityList.remove(activity);
        }
    }
}
