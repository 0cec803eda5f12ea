/*
 * Forwards a fixed set of broadcast actions to SAVoiceRecorderProviderImpl. It makes the received
 * intent explicit and starts the service with it, so the action, data and extras arrive unchanged.
 * The set includes KILL_PROCCESS_ACTION, which the policy and setting activities send from
 * onDestroy.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SAVoiceRecorderSAPServiceDataBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.d("SAPServiceDataBroadcastReceiver", "onReceive : " + action);

        if ("intent.action.voice.memo.transfer.now".equals(action) || "intent.action.voice.memo.auto.transfer".equals(action) || "android.intent.action.STT_OPTION_CHANGED".equals(action) || "android.intent.action.VOICE_CONVERTING_COMPLETED".equals(action) || "android.intent.action.VERSION_CHECK_ACTION".equals(action) || "android.intent.action.KILL_PROCCESS_ACTION".equals(action)) {

            // setComponent turns the broadcast intent into an explicit service intent. Actions not
            // in the list never reach the service.
            intent.setComponent(new ComponentName(context, SAVoiceRecorderProviderImpl.class));
            context.startService(intent);
        }
    }
}
