/*
 * Relays accessory attach and detach broadcasts to SAMessageProviderImpl by starting it with the
 * same action; its onStartCommand then hands the work to its handler thread. A null or empty
 * action is ignored, as is any other action, including CONNECTED.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class SASapReceiver extends BroadcastReceiver {
    public static final String TAG = "GM/SapReceiver";
    public static final String CONNECTED = "android.accessory.device.action.CONNECTED";
    public static final String ATTACHED = "android.accessory.device.action.ATTACHED";
    public static final String DETACHED = "android.accessory.device.action.DETACHED";
    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        Log.d(TAG, "onReceive() : " + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // The service is started explicitly by class, so a detach creates the service if it is not
        // running, and the service then stops itself after handling the detach.
        if (action.equals(ATTACHED)) {
            Intent impl_intent = new Intent(context, SAMessageProviderImpl.class);
            impl_intent.setAction(ATTACHED);
            context.startService(impl_intent);
        } else if (action.equals(DETACHED)) {
            Intent impl_intent = new Intent(context, SAMessageProviderImpl.class);
            impl_intent.setAction(DETACHED);
            context.startService(impl_intent);
        }



    }

}
