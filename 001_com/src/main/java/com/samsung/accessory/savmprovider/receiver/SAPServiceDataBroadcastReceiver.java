/*
 * Forwards a fixed set of voice memo, STT, version-check and kill broadcasts to
 * SAVoiceMemoProviderImpl and ignores all others. This set includes the tap action that
 * VRNotificationController's PendingIntent sends.
 */
package com.samsung.accessory.savmprovider.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.savmprovider.backend.SAVoiceMemoProviderImpl;

public class SAPServiceDataBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.d("SAPServiceDataBroadcastReceiver", "onReceive : " + action);

        if ("intent.action.voice.memo.transfer.now".equals(action) ||
                "intent.action.voice.memo.auto.transfer".equals(action) ||
                "com.sec.android.app.voicerecorderprovider4h.start.voicerecorder".equals(action) ||
                "android.intent.action.STT_OPTION_CHANGED".equals(action) ||
                "android.intent.action.VOICE_CONVERTING_COMPLETED".equals(action) ||
                "android.intent.action.VERSION_CHECK_ACTION".equals(action) ||
                "android.intent.action.KILL_PROCCESS_ACTION".equals(action)) {
            // The received intent itself is reused, so its action and extras reach the service
            // unchanged. Setting the component makes the start explicit.
            intent.setComponent(new ComponentName(context, SAVoiceMemoProviderImpl.class));
            context.startService(intent);
        }
    }
}
