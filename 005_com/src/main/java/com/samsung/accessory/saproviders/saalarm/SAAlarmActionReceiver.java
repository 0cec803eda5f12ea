/*
 * Forwards each received broadcast to the alarm provider service. It retargets the same Intent to
 * SAAlarmProviderImpl and starts it, so the service receives the original action and extras.
 */
package com.samsung.accessory.saproviders.saalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SAAlarmActionReceiver extends BroadcastReceiver {
    public static final String ACTION_ALARM_STARTED = "com.samsung.sec.android.clockpackage.alarm.ALARM_STARTED_IN_ALERT";
    public static final String ACTION_ALARM_STOPPED = "com.samsung.sec.android.clockpackage.alarm.ALARM_STOPPED_IN_ALERT";
    public static final String ACTION_PLUGIN_CHANGE_NOTI = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";
    public static final String DEVICEINFO_CONNECTED = "com.samsung.android.hostmanager.DEVICEINFO_CONNECTED";
    public static final String sTagR = "SAAlarmActionReceiver";

    public void onReceive(Context context, Intent gIntent) {
        String action = gIntent.getAction();
        Log.d(sTagR, "onReceive() action : " + action);
        if (action.equals("com.samsung.sec.android.clockpackage.alarm.NOTIFY_ALARM_DIRECTSAVED") || action.equals("com.samsung.sec.android.clockpackage.alarm.NOTIFY_ALARM_CHANGE")) {
            gIntent.setAction(action);
        }
        // setClass makes the intent explicit without clearing its action or extras.
        gIntent.setClass(context, SAAlarmProviderImpl.class);
        context.startService(gIntent);
    }
}
