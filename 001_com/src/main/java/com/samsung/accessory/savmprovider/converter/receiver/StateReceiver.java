/*
 * Reacts to connectivity broadcasts, but only while speech-to-text is valid. It saves whether the
 * user has an accepted data connection, and starts ConverterService when data is on and the
 * conversion queue still has entries.
 */
package com.samsung.accessory.savmprovider.converter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.samsung.accessory.savmprovider.converter.common.DB;
import com.samsung.accessory.savmprovider.converter.common.Utils;
import com.samsung.accessory.savmprovider.converter.service.ConverterService;
import com.samsung.accessory.savmprovider.util.VRUtils;

public class StateReceiver extends BroadcastReceiver {
    private static final String TAG = StateReceiver.class.getSimpleName();
    
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Utils.log(TAG, "action :" + action);
        
        if (VRUtils.isValidSpeechToText()) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                DB db = null;
    
                // Defaults to -1 when the intent carries no network type.
                int networkType = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1);
    
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                boolean isDataOn = Utils.hasUserAcceptedConnection(context, networkType, noConnectivity);
    
                Utils.saveNetworkState(context, isDataOn);
    
                // Because of short-circuit evaluation, DB is only opened and checked when data is
                // on.
                if (isDataOn && !((db=DB.get(context)).isConvQueueEmpty())) {
                    context.startService(new Intent(context, ConverterService.class));
                }
            }
        }
    }
}
