/*
 * Starts or stops SAVoiceRecorderProviderImpl as the accessory connection changes. A detach stops
 * the service. A restore or voicerecorder start action starts it with a fresh intent that carries
 * the same action. An attach is matched but does nothing, and all other actions are ignored.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

public class SAVoiceRecorderSAPServiceConnectionBroadcastReceiver extends BroadcastReceiver {

    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    public static final String SAP_ACTION_ATTACHED = "android.accessory.device.action.ATTACHED";
    public static final String SAP_ACTION_DETACHED = "android.accessory.device.action.DETACHED";
    public static final String SAP_ACTION_RESTORE = "android.intent.watchmanager.action.RESTORE";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.d("SAPServiceConnectionBroadcastReceiver", "onReceive : " + action);

        // Attach is matched so that it does not fall through to the later branches, and it takes
        // no action.
        if (SAP_ACTION_ATTACHED.equals(action)) {

        } else if (SAP_ACTION_DETACHED.equals(action)) {
            context.stopService(new Intent(context, SAVoiceRecorderProviderImpl.class));
        } else if (SAP_ACTION_RESTORE.equals(action) || "com.sec.android.app.voicerecorderprovider4h.start.voicerecorder".equals(action)) {
            // A new intent carrying only the action is sent, so extras and data from the received
            // broadcast do not reach the service. The data receiver, by contrast, forwards the
            // original intent.
            Intent i = new Intent(action);
            i.setComponent(new ComponentName(context, SAVoiceRecorderProviderImpl.class));
            context.startService(i);

        }
    }
}
