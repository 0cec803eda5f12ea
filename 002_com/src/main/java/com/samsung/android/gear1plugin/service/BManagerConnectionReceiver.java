/*
 * Starts the connection service in response to three broadcasts: an explicit restart action, boot
 * completion, and a Bluetooth headset connection reaching the connected state. The restart action
 * starts the service unconditionally. Boot and headset events go through startService, which first
 * checks a saved watch type. On boot the receiver also records in preferences that the start came
 * from boot completion, and it cancels the connect popup's timer.
 */
package com.samsung.android.gear1plugin.service;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.samsung.android.gear1plugin.ConnectPopupCustomDialog;

public class BManagerConnectionReceiver extends BroadcastReceiver {
    private final String TAG = "WManagerReceiver";
    
    public static final String ACTION_RESTART_SERVICE = "action.restart.service";
    /**
     * Used both as the preferences file name and as the key inside that file.
     */
    private String watchId = "WatchId";
    private String BWatch = "BWatch";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "BManagerConnectionReceiver:" + action);

        // endsWith rather than equals, so any action string that ends with the restart suffix
        // matches.
        if (intent.getAction().endsWith(ACTION_RESTART_SERVICE)) {
            Log.d(TAG, "ACTION_RESTART_SERVICE");
            Intent i = new Intent(context, BManagerConnectionService.class);
            context.startService(i);
        } else if (intent.getAction().equals(
                Intent.ACTION_BOOT_COMPLETED)) {
            Log.d(TAG, "ACTION_BOOT_COMPLETED");
            // commit writes synchronously, so the boot flag is stored before startService runs.
            SharedPreferences sp = context.getSharedPreferences(
                    "servicestart_from_bootcomplete", 0);
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean("is_servicestart_from_bootcomplete", true);
            ed.commit();

            startService(context);
            
            ConnectPopupCustomDialog.cancelTimer();
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
                .equals(intent.getAction())) {
            // If the extra is missing, the default 0 is the disconnected state rather than
            // STATE_CONNECTED, so such an intent starts nothing.
            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);

            Log.d(TAG, "Bluetooth HFP_STATE_CHANGED ++ State : "
                    + state
            );
            if (state == BluetoothHeadset.STATE_CONNECTED) {
                startService(context);
            }
        }
        
    }

    private void startService(Context context) {
        // start only when the saved watch type shows setup has been finished
        SharedPreferences mPreference = context.getSharedPreferences(watchId, 0);
        // When no watch type has been saved, the default does not equal BWatch, so the service is
        // not started; any stored value other than BWatch also skips the start.
        String watchType = mPreference.getString(watchId,"");
        boolean isSaveSetupwizardfinsfile = BWatch.equals(watchType);
        Log.d(TAG, "GM REBOOT is finished setupwizard? " + isSaveSetupwizardfinsfile);
        
        if(isSaveSetupwizardfinsfile){
            Log.d(TAG, "START CONNECTION SERVICE");
            Intent i = new Intent(context, BManagerConnectionService.class);
            context.startService(i);
        }
    }
}
