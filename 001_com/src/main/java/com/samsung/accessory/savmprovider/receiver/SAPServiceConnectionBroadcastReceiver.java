/*
 * Reacts to accessory connection broadcasts. A detach ends this app's own process, a restore
 * starts SAVoiceMemoProviderImpl with an intent carrying the restore action, and an attach is only
 * logged.
 */
package com.samsung.accessory.savmprovider.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.savmprovider.backend.SAVoiceMemoProviderImpl;

public class SAPServiceConnectionBroadcastReceiver extends BroadcastReceiver {

    public static final String SAP_ACTION_ATTACHED = "android.accessory.device.action.ATTACHED";
    public static final String SAP_ACTION_DETACHED = "android.accessory.device.action.DETACHED";
    public static final String SAP_ACTION_RESTORE = "android.intent.watchmanager.action.RESTORE";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        Log.d("SAPServiceConnectionBroadcastReceiver", "onReceive : " + action);

        if (SAP_ACTION_ATTACHED.equals(action)) {
            // nothing to do on attach
        } else if (SAP_ACTION_DETACHED.equals(action)) {
            // Killing this process ends every component running in it, including the service and
            // any state held in static singletons.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (SAP_ACTION_RESTORE.equals(action)) {
            // Only the action is copied into the new intent, so extras from the received broadcast
            // do not reach the service.
            Intent startIntent = new Intent(action);
            startIntent.setComponent(new ComponentName(context, SAVoiceMemoProviderImpl.class));
            context.startService(startIntent);
        }
    }
}
