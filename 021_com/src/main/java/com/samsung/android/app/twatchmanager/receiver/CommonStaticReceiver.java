/*
 * Handles broadcasts in a Hilt-injected receiver. super.onReceive performs the injection, then the
 * action is logged. The launcher is started with a bare ACTION_MAIN intent only when the action is
 * MY_PACKAGE_REPLACED and the repository reports a backup file.
 */
package com.samsung.android.app.twatchmanager.receiver;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.twatchmanager.log.AppLogger;
import com.samsung.android.app.twatchmanager.manager.ApplicationLaunchManager;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import javax.inject.Inject;

/**
 * Receives the app's own update (MY_PACKAGE_REPLACED). A launch that was under way when the app
 * updated itself left its request backed up by the launch intent repository; the launcher is
 * opened again, and restores that request.
 */
public class CommonStaticReceiver extends Hilt_CommonStaticReceiver {
    private static final String TAG = "CommonStaticReceiver";

    @Inject
    LaunchIntentRepository launchIntentRepository;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must run first, because the generated base class fills launchIntentRepository here and a
        // read before it would find null.
        super.onReceive(context, intent);
        AppLogger.i(TAG, "onReceive", "action : " + intent.getAction());
        // The action is checked first, so the backup file check runs only for this broadcast.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())
                && launchIntentRepository.hasBackupFile(context)) {
            ApplicationLaunchManager.getInstance().startApplication(context, new Intent(Intent.ACTION_MAIN));
        }
    }
}
