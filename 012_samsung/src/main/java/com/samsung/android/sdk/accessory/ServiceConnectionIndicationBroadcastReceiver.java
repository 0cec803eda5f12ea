/*
 * Receives the accessory service connection indication and passes it on to the service that
 * implements the matching provider. The provider key extra is looked up in the private
 * "AccessoryPreferences" store to get a class name, and the same intent is then made explicit and
 * started as that service. When no entry exists, the intent is turned into a DATA_RESTORE request
 * for the first endpoint that SAConfigUtil lists, and the indication is not forwarded. Intents
 * with any other action are ignored.
 */
package com.samsung.android.sdk.accessory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

/**
 * ServiceConnectionIndicationBroadcastReceiver This class is the receiver to receive service connection indication from Samsung accessory interface.
 * On receiving the service connection indication, it queries the matching entry in the preferences to find the class that implements the service provider.
 * After finding the implementing class name, the receiver starts the service and passes the service connection indication for further operation.
 */
public class ServiceConnectionIndicationBroadcastReceiver extends BroadcastReceiver {

    private String TAG = "ServiceConnectionIndicationBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "onReceive");

        Log.i(TAG, "Intent action is " + intent.getAction());

        // The action is compared without regard to case.
        if (intent.getAction().equalsIgnoreCase("android.accessory.service.action.ACCESSORY_SERVICE_CONNECTION_IND")) {

            String registeredKey = intent.getStringExtra("android.accessory.device.extra.ServiceProviderKey");

            SharedPreferences prefs = context.getSharedPreferences("AccessoryPreferences", Context.MODE_PRIVATE);
            Log.d(TAG, "registered key to be checked in the preferences is " + registeredKey);

            // A null default tells a missing entry apart from a stored class name.
            String implClassName = prefs.getString(registeredKey, null);

            if (implClassName == null) {
                Log.e(TAG, "ImplClassName is NULL in preferences, Restoring it from the framework");

                Log.v(TAG, "Registered key is " + registeredKey);
                Log.v(TAG, "Peer key is " + intent.getStringExtra("android.accessory.device.extra.ServiceConsumerKey"));

                try {
                    SAConfigUtil uConfigUtils = SAConfigUtil.getDefultInstance(context);
                    List<String> uProviderList = uConfigUtils.getListOfServiceEndPoints();
                    Iterator<String> it = uProviderList.iterator();
                    while (it.hasNext()) {
                        String uClassNameInstantiated = it.next();
                        // setAction changes the received intent and returns that same object, so
                        // the restore request keeps the original extras, including the provider
                        // and consumer keys.
                        Intent dataRestoreIntent = intent.setAction("com.samsung.accessory.action.DATA_RESTORE");

                        dataRestoreIntent.setClassName(context, uClassNameInstantiated);
                        // Started through the application context, unlike the normal path below.
                        context.getApplicationContext().startService(dataRestoreIntent);
                        // Only the first listed endpoint is started. An empty list starts nothing.
                        break;
                    }
                } catch (Exception e) {

                }
                // Returns in every case, so a missing entry never reaches the forwarding code
                // below.
                return;
            }

            // Making the intent explicit sends the original indication, with its action and
            // extras, to the implementing class in this package.
            intent.setClassName(context, implClassName);

            context.startService(intent);
        }
    }
}
