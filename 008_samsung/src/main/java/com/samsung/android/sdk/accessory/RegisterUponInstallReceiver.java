/*
 * Handles the register-after-install broadcast by starting every configured service endpoint class
 * as a service with that same intent. Before each start it sets the endpoint's starter state to
 * registration, unless the state is already normal. The state is kept in the shared SAConfigUtil
 * instance, so later getStarterForAgent calls in this process see the change.
 */
package com.samsung.android.sdk.accessory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class RegisterUponInstallReceiver extends BroadcastReceiver {
    private static String TAG = "RegisterUponInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(
                "android.accessory.device.action.REGISTER_AFTER_INSTALL")) {
            Log.i(TAG, "ACTION_REGISTER_UPON_INSTALL ");
            SAConfigUtil uConfigUtils = SAConfigUtil.getDefultInstance(context);
            List<String> uProviderList = uConfigUtils
                    .getListOfServiceEndPoints();

            Iterator<String> it = uProviderList.iterator();
            while (it.hasNext()) {
                String uClassNameInstantiated = it.next();
                Log.v(TAG, "IntentService class: " + uClassNameInstantiated);

                // Example: an endpoint still at AGENT_STARTER_NONE after parsing becomes
                // AGENT_STARTER_REGISTRATION, while one at AGENT_STARTER_NORMAL keeps its state.
                if (uConfigUtils.getStarterForAgent(uClassNameInstantiated) != SAConfigUtil.AGENT_STARTER_NORMAL) {
                    uConfigUtils.setStarterForAgent(uClassNameInstantiated,
                            SAConfigUtil.AGENT_STARTER_REGISTRATION);
                }

                intent.setClassName(context, uClassNameInstantiated);
                context.startService(intent);
            }

        }
    }

}
