/*
 * Hands every intent it receives to the settings service, which filters by action and does the
 * work on its own thread.
 */
package com.samsung.accessory.saproviders.saemail.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SAEmailEmailSettingsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
         SAEmailEmailSettingsBroadcastProcessorService.processBroadcastIntent(context, intent);
    }

 
}
