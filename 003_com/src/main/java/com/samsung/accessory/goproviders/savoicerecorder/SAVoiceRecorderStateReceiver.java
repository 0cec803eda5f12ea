/*
 * Listens for connectivity broadcasts and, when speech-to-text is available, records whether the
 * new network state is one the user has accepted for conversion. When it is accepted and the
 * database's conversion queue still holds items, it starts the converter service to process them.
 * Other actions are only logged.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class SAVoiceRecorderStateReceiver extends BroadcastReceiver {
    private static final String TAG =
            SAVoiceRecorderStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();

        SAVoiceRecorderUtils.log(TAG, "action :" + action);

        // Speech to text conversion starting intent.
        if (SAVoiceRecorderVRUtils.isValidSpeechToText()) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Defaults to -1 when the broadcast carries no network type.
                int nType = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1);
                boolean bNoConnectivity = intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                boolean bConnectionChange = SAVoiceRecorderUtils.hasUserAcceptedConnection(
                        context, nType, bNoConnectivity);
                // Save Network State.
                SAVoiceRecorderUtils.saveNetworkState(context, bConnectionChange);
                // Start Converter Service.
                if (bConnectionChange) {
                    SAVoiceRecorderDB db = SAVoiceRecorderDB.get(context);
                    // The service is started only when items are queued, so a network change with
                    // nothing to convert launches nothing.
                    if (!db.isConvQueueEmpty()) {
                        Intent convIntent
                                = new Intent(context, SAVoiceRecorderConverterService.class);
                        context.startService(convIntent);
                    }
                }
            }
        }
    }
}
