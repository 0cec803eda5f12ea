/*
 * Stores acceptance of the speech-to-text policy when a policyReceive broadcast arrives, with the
 * same writes as the agree button in SAVoiceRecorderPolicyActivity. Every other action is only
 * logged.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SAVoiceRecorderPolicyBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = SAVoiceRecorderStateReceiver.class.getSimpleName();
    final String POLICY_SUMMIT = "com.samsung.accessory.goproviders.savoicerecorder.policyReceive";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast with no action is skipped before it reaches the log call and the comparison.
        if (action != null) {
            Log.i(TAG, action);
            if (action.equals(POLICY_SUMMIT)) {
                SAVoiceRecorderSettings.setSettings("voicerecorder_stt_policy", true);
                // Network type "1" is written only when checkSupportDataNetWork returns false for
                // the receiving context.
                if (!SAVoiceRecorderVRUtils.checkSupportDataNetWork(context)) {
                    SAVoiceRecorderSettings.setSettings("voicerecorder_stt_network_type", "1");
                }
            }

        }
    }
}
