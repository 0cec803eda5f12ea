/*
 * Receives a broadcast, and for any non-null action, opens PMErrorNotiActivity with the same
 * extras. That activity reads its message from those extras.
 */
package com.samsung.android.gear2plugin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PMErrorNotiReceiver extends BroadcastReceiver {
    private static final String TAG = PMErrorNotiReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "PM Error show alert dialog request received.");

        if (intent != null && context != null) {
            String action = intent.getAction();
            if (action != null) {
                Log.d(TAG, action);
                // The application context is used to start the activity, so the NEW_TASK flag is
                // required. EXCLUDE_FROM_RECENTS keeps the popup out of the recent apps list.
                Intent showAlertIntent = new Intent(context.getApplicationContext(), PMErrorNotiActivity.class);
                Bundle bundle = intent.getExtras();
                // A broadcast with no extras still opens the activity, which then finishes because
                // it has no bundle.
                if (bundle != null) {
                    showAlertIntent.putExtras(bundle);
                }
                showAlertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.getApplicationContext().startActivity(showAlertIntent);
            } else {
                Log.d(TAG, "Action is null.");
            }
        } else {
            Log.d(TAG, "Received broadcast with invalid intent (null).");
        }
    }
}
