/*
 * Handles alarm start, alarm stop and palm-down broadcasts. It logs which one arrived, including
 * the alarm id on a start. It then points the same intent at SAAlarmProviderImpl and starts that
 * service, so every broadcast reaching this method is forwarded with its original action and
 * extras, whether or not a branch matched it.
 */
package com.samsung.accessory.saalarmprovider.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SAAlarmActionReceiver extends BroadcastReceiver
{
    public static final String              sTagR                           = "SAAlarmActionReceiver";

    public static final String ACTION_ALARM_STARTED 	= "com.samsung.sec.android.clockpackage.alarm.ALARM_STARTED_IN_ALERT";
	public static final String ACTION_ALARM_STOPPED 	= "com.samsung.sec.android.clockpackage.alarm.ALARM_STOPPED_IN_ALERT";

    public SAAlarmActionReceiver(){}
	
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(sTagR, "onReceive()");
        String action = intent.getAction();
		
        if(action.equals(ACTION_ALARM_STARTED))
        {
            // Falls back to -1 when the broadcast carries no "alertAlarmID" extra; here the id is
            // only logged.
            Integer mAlarmId = Integer.valueOf(intent.getIntExtra("alertAlarmID", -1));
			Log.d(sTagR," ACTION_ALARM_STARTED_IN_ALERT and id is : "+mAlarmId.toString());
        }
        else if(action.equals(ACTION_ALARM_STOPPED))
        {
            Log.d(sTagR,"ACTION_ALARM_STOPPED_IN_ALERT");    
        }
        else if(action.equals("android.intent.action.PALM_DOWN"))
        {
            Log.d(sTagR,"ACTION_PALM_DOWN");
        }
		
		// Replacing the target component keeps the action and extras, so the service can tell
		// which event arrived.
		intent.setClass(context, SAAlarmProviderImpl.class);
        context.startService(intent);
    }
}
