/*
 * Broadcast receiver that logs the incoming intent's "URI" extra, when one is present, and
 * forwards the same intent to SAContactB2ContactProviderImpl as a service start.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SAContactB2DataChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "SAContactDataChange";

    @Override
    public void onReceive(Context context, Intent intent) {
        SAContactB1SecLog.d(TAG, "----onReceive----");

        if (null != intent && intent.hasExtra("URI")) {
            Uri uri = intent.getParcelableExtra("URI");
                SAContactB1SecLog.d(TAG, "----onReceive----" + uri.toString());
        } else {
            SAContactB1SecLog.d(TAG, "----no extra found----");
        }

        // Retargets the received intent at the service class, so its action and extras, including
        // the URI, reach the service unchanged.
        intent.setClass(context, SAContactB2ContactProviderImpl.class);
        context.startService(intent);
    }
}
