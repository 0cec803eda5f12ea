/*
 * Forwards only the VOICE_CONVERTING_FINISHED broadcast to SAVoiceMemoProviderImpl and ignores
 * every other action.
 */
package com.samsung.accessory.savmprovider.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.savmprovider.backend.SAVoiceMemoProviderImpl;

public class SAPServiceFileSchemeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.d("SAPServiceFileSchemeBroadcastReceiver", "onReceive : " + action);

        if("android.intent.action.VOICE_CONVERTING_FINISHED".equals(action)) {
            // Reuses the received intent, so its data and extras go to the service along with the
            // action.
            intent.setComponent(new ComponentName(context, SAVoiceMemoProviderImpl.class));
            context.startService(intent);
        }
    }
}
