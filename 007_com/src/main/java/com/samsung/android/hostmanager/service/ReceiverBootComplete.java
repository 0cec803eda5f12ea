/*
 * Handles the boot-completed broadcast by starting this app's host manager service and, in
 * debuggable builds, showing a "Booting complete" toast. Broadcasts with other or null actions are
 * ignored.
 */
package com.samsung.android.hostmanager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.hostmanager.Utilities;

public class ReceiverBootComplete extends BroadcastReceiver {
    private static String TAG = "ReceiverBootComplete";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "IU::ReceiverBootComplete, onReceive"); 

        String action = intent.getAction();
        if ((action != null) && (action.equals("android.intent.action.BOOT_COMPLETED"))) {
            Intent IUintent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
            // Tying the intent to this app's package makes it explicit, which startService needs
            // for service intents.
            IUintent.setPackage(context.getPackageName());
            context.startService(IUintent);
            Log.d(TAG, "IU::ReceiverBootComplete, start HostManager From BootComplete!");
            // Any exception from the toast is swallowed, so boot handling never fails because of
            // it.
            try {
                if(Utilities.DEBUGGABLE())
                     Toast.makeText(context, "Booting complete", Toast.LENGTH_LONG).show();
            } catch (Exception e) {}
        } 
    }
}
