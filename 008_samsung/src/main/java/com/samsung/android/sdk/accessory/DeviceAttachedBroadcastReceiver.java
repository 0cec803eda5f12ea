/*
 * Passes accessory attach and detach broadcasts on to every service endpoint class listed in the
 * app's accessory services configuration. For either action it reuses the received Intent, points
 * it at each class name in turn and starts that class as a service, so every endpoint gets the
 * same action and extras. Any other action is ignored.
 */
package com.samsung.android.sdk.accessory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class DeviceAttachedBroadcastReceiver extends BroadcastReceiver {

    private String TAG = "DeviceAttachedBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Intent action is " + intent.getAction());

        // Getting the list parses the services XML if that has not happened yet; an app without
        // the meta-data gets an empty list, and no service is started.
        SAConfigUtil uConfigUtils = SAConfigUtil
                .getDefultInstance(context);
        List<String> uServiceEndpointList = uConfigUtils
                .getListOfServiceEndPoints();
        Iterator<String> it = uServiceEndpointList.iterator();

        // The attach action is matched ignoring case, while the detach action needs an exact
        // match.
        if (intent.getAction().equalsIgnoreCase(
                "android.accessory.device.action.ATTACHED")) {
            while (it.hasNext()) {
                String uClassNameInstantiated = it
                        .next();
                Log.v(TAG, "Consumer IntentService class: "
                        + uClassNameInstantiated);
                // setClassName changes the same Intent on each pass, so only the target component
                // differs between startService calls.
                intent.setClassName(context,uClassNameInstantiated);
                context.startService(intent);
            }

        } else if (intent.getAction().equals("android.accessory.device.action.DETACHED")) {
            while (it.hasNext()) {
                String uClassNameInstantiated = it
                        .next();
                Log.v(TAG, "IntentService class: "
                        + uClassNameInstantiated);
                intent.setClassName(context,uClassNameInstantiated);
                context.startService(intent);
            }

        }

    }

}
