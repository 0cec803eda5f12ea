/*
 * Forwards VOICE_CONVERTING_FINISHED broadcasts to SAVoiceRecorderProviderImpl by retargeting the
 * received intent and starting the service with it. Every other action is only logged.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SAVoiceRecorderSAPServiceFileSchemeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.d("SAPServiceFileSchemeBroadcastReceiver", "onReceive : " + action);

        if ("android.intent.action.VOICE_CONVERTING_FINISHED".equals(action)) {

            // The intent is retargeted rather than rebuilt, so its data URI and extras reach the
            // service.
            intent.setComponent(new ComponentName(context, SAVoiceRecorderProviderImpl.class));
            context.startService(intent);
        }
    }
}
