/*
 * Turns a start-application broadcast into a MAIN intent and hands it to the launch manager.
 * onReceive filters on the action. startGearManager copies the device address, model name,
 * requesting package, target page and the two flags onto the new intent. It then calls
 * startApplication on the shared ApplicationLaunchManager instance. A broadcast with any other
 * action is logged and ignored.
 */
package com.samsung.android.app.twatchmanager.receiver;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.twatchmanager.manager.ApplicationLaunchManager;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class StartApplicationRequestReceiver extends BroadcastReceiver {
    private static final String ACTION_START_APPLICATION = "com.samsung.android.app.watchmanager.ACTION_START_APPLICATION";
    private static final String EXTRA_REQUEST_APP = "request_app_package_name";
    private static final String TAG = "StartApplicationRequestReceiver";
    private final Lock mLock = new ReentrantLock();

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.i(TAG, "onReceive, intent: " + intent);
        // Comparing from the constant's side means a null action just fails the check.
        if (ACTION_START_APPLICATION.equals(intent.getAction())) {
            startGearManager(context, intent);
        }
    }

    // Forwards the request extras to a MAIN intent handled by the launch manager
    private void startGearManager(Context context, Intent intent) {
        String serialNumber = intent.getStringExtra("device_address");
        String modelName = intent.getStringExtra("MODEL_NAME");
        String requestApp = intent.getStringExtra(EXTRA_REQUEST_APP);
        String runnerPage = intent.getStringExtra("target_plugin_page");
        // The missing-flag defaults differ. An intent without isFromUpdateNotification counts as
        // not from an update (false), while one without isFromExternalApplication counts as
        // external (true).
        boolean isRequestByUpdate = intent.getBooleanExtra("isFromUpdateNotification", false);
        boolean isFromExternalApp = intent.getBooleanExtra("isFromExternalApplication", true);
        AppLogger.i(TAG, new StringBuilder("startGearManager with intent - macAddress / ").append(serialNumber).append(",modelName / ").append(modelName).append(",requestAppName / ").append(requestApp).append(",isFromUpdateRequest / ").append(isRequestByUpdate).append(",isFromExternalApp / ").append(isFromExternalApp).append(",targetPage / ").append(runnerPage).toString());
        // The new intent carries only the MAIN action and the extras, with no component set here,
        // so the launch manager decides what opens.
        Intent nextIntent = new Intent("android.intent.action.MAIN");
        // Any missing string extra stays null and is copied through as null.
        nextIntent.putExtra("device_address", serialNumber);
        nextIntent.putExtra("MODEL_NAME", modelName);
        nextIntent.putExtra(EXTRA_REQUEST_APP, requestApp);
        nextIntent.putExtra("isFromExternalApplication", isFromExternalApp);
        nextIntent.putExtra("isFromUpdateNotification", isRequestByUpdate);
        nextIntent.putExtra("target_plugin_page", runnerPage);
        ApplicationLaunchManager.getInstance().startApplication(context, nextIntent);
    }
}
