/*
 * Handles three kinds of broadcast for the voice core. An accessory detach abandons UI focus,
 * shuts down the core's Bluetooth manager and marks that no attached-device info is held. A
 * location provider change asks the core for a location update. Every other action is treated as a
 * settings change: the core is updated first, then the provider manager sends a settings message.
 */
package com.samsung.accessory.saproviders.sasvoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

public class SASVoiceSettingsChangedReceiver extends BroadcastReceiver {
    private static final String TAG = SASVoiceSettingsChangedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "svoice lang settings changed + " + intent.getAction());
        final String actionStr = intent.getAction();
        if ("android.accessory.device.action.DETACHED".equals(actionStr)) {
            SASVoiceCore.getInstance().abandonUiFocus();
            SASVoiceCore.getInstance().deinitBluetoothManger();
            SASVoiceGlobal.gotAttachedDeviceInfo(false);
        } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(actionStr)) {
            SASVoiceCore.getInstance().requestLocationUpdate();
        } else {
            SASVoiceCore.getInstance().changedSettings();
            SASVoiceProviderManager.getInstance().sendSettingsMessage();
        }
    }
}
