/*
 * Holds one eagerly created instance whose startApplication points a caller's intent at this
 * package's launcher component. It asks the package manager for the launch intent, copies only
 * that intent's component onto the given intent, adds FLAG_ACTIVITY_NEW_TASK and starts it.
 * Failures are logged and never thrown.
 */
package com.samsung.android.app.twatchmanager.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.twatchmanager.log.AppLogger;

/**
 * Starts the app at its launcher screen for a request that came from outside (another app, the
 * voice assistant): the request's intent keeps its action and extras and is sent to the launcher
 * activity in a task of its own.
 */
public final class ApplicationLaunchManager {
    private static final String TAG = "ApplicationLaunchManager";
    private static final ApplicationLaunchManager INSTANCE = new ApplicationLaunchManager();

    private ApplicationLaunchManager() {
    }

    public static ApplicationLaunchManager getInstance() {
        return INSTANCE;
    }

    public void startApplication(Context context, Intent intent) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launcher activity, or one without a component, the call ends with a warning and
        // nothing is started.
        if (launcher == null || launcher.getComponent() == null) {
            AppLogger.w(TAG, "startApplication", "no launcher activity in " + context.getPackageName());
            return;
        }
        intent.setComponent(launcher.getComponent());
        // Starting an activity from a receiver's or the application's context needs a new task.
        // The caller's intent object is changed in place.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.e(TAG, "startApplication", e);
        }
    }
}
