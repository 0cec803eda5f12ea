/*
 * Passes accessory attach and detach broadcasts, and the app's own START_SERVICE broadcast, to
 * SACameraTransferService by starting it with an explicit intent; boot completion is only logged.
 */
package com.samsung.accessory.sacameratransferservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SACameraTransferServiceBroadcastReceiver extends BroadcastReceiver {
    private static String TAG = "SACameraTransferService/BroadcastReceiver";
    
    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive() : " + action);
        if (action.equals("android.accessory.device.action.ATTACHED")) {
            Intent startIntent = new Intent(context, SACameraTransferService.class);
            // fillIn copies fields the explicit intent leaves empty, such as the action and the
            // extras, from the received intent, so the service can tell which event started it;
            // FILL_IN_DATA also lets the data URI replace any existing one.
            startIntent.fillIn(intent, Intent.FILL_IN_DATA);
            context.startService(startIntent);
        } else if (action.equals("android.accessory.device.action.DETACHED")) {
            Intent startIntent = new Intent(context, SACameraTransferService.class);
            startIntent.fillIn(intent, Intent.FILL_IN_DATA);
            context.startService(startIntent);
        } else if (action.equals("com.samsung.accessory.sacameratransferservice.START_SERVICE")) {
            Intent startIntent = new Intent(context, SACameraTransferService.class);
            startIntent.fillIn(intent, Intent.FILL_IN_DATA);
            context.startService(startIntent);
        } else if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            // Boot completion does not start the service here.
            Log.d(TAG, "BOOT_COMPLETE");
        }
    }

}
