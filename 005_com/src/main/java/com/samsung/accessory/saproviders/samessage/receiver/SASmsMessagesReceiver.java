/*
 * Turns every broadcast it receives into a start of SATelephonyChangedService with the
 * data-changed action.
 */
package com.samsung.accessory.saproviders.samessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.saproviders.samessage.SATelephonyChangedService;
import com.samsung.accessory.saproviders.samessage.sync.SATelephonyChangedServiceHandler;

/**
 * Starts the telephony changed service with a data changed action for every received SMS broadcast.
 */
public class SASmsMessagesReceiver extends BroadcastReceiver
{

    private static final String TAG = "GM/SmsMessagesReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        Log.d(TAG, "onReceive " + intent.getAction());

        // A new intent is built, so none of the incoming broadcast's extras reach the service;
        // only the action and target class are set.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(SAOtherIntentReceiver.ACTION_DATA_CHANGED);
        broadcastIntent.setClass(context, SATelephonyChangedService.class);
        SATelephonyChangedServiceHandler.beginStartingService(context, broadcastIntent);
    }

}
