/*
 * Handles the policy-accepted broadcast by recording that the speech-to-text policy was accepted,
 * and sets the network type setting to "1" when the data network check fails.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SAVoiceRecoderPolicyBroadcastReceiver extends BroadcastReceiver {
    
    /**
     * The tag is taken from SAVoiceRecorderStateReceiver, so this receiver's log lines appear
     * under that name.
     */
    private static final String TAG = SAVoiceRecorderStateReceiver.class.getSimpleName();
    
    final String POLICY_SUMMIT = "com.samsung.accessory.goproviders.savoicerecorder.policyReceive";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are ignored.
        if (action != null) {
            Log.i(TAG, action);
            if (action.equals(POLICY_SUMMIT)) {
                SAVoiceRecorderSettings.setSettings("voicerecorder_stt_policy", true);
                if (!SAVoiceRecorderVRUtils.checkSupportDataNetWork(context)) {
                    SAVoiceRecorderSettings.setSettings("voicerecorder_stt_network_type", "1");
                }
            }
        }
        
    }

}
