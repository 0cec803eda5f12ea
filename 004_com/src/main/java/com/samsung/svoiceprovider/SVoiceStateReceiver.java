/*
 * Reacts to accessory attach and detach broadcasts by setting up or tearing down the voice core's
 * Bluetooth handling. Attach calls initBluetoothManger(true), and detach gives up UI focus before
 * deinitialising the Bluetooth manager. A null intent or any other action does nothing beyond
 * initialising the voice globals.
 */
package com.samsung.svoiceprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.saproviders.sasvoice.SASVoiceCore;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;

public class SVoiceStateReceiver extends BroadcastReceiver {
    private static final String TAG = "SVoiceStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive + " + intent);
        // The voice core reads the voice globals, which nothing else in this app may have set up yet.
        SASVoiceGlobal.init(context.getApplicationContext());
        if (intent != null) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive + action = " + action);
            if ("android.accessory.device.action.ATTACHED".equals(action)) {
                SASVoiceCore.getInstance().initBluetoothManger(true);
            } else if ("android.accessory.device.action.DETACHED".equals(action)) {
                SASVoiceCore.getInstance().abandonUiFocus();
                SASVoiceCore.getInstance().deinitBluetoothManger();
            }
        }
    }
}
