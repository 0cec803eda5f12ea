/*
 * Logs each broadcast and compares its action with the provider reinstall start and complete
 * action strings.
 */
package com.samsung.android.gear2plugin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ProviderReinstallReceiver extends BroadcastReceiver {
    private static final String TAG = ProviderReinstallReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive()");

        String reinstallAction = intent.getAction();
        // A null action skips both comparisons.
        if (reinstallAction != null) {
            if (!reinstallAction.equals("com.samsung.android.gear2plugin.ACTION_PROVIDER_REINSTALL_START")) {
                if (reinstallAction.equals("com.samsung.android.gear2plugin.ACTION_PROVIDER_REINSTALL_COMPLETE")) {
                }
            }
        }
    }
}
