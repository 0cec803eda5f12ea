/*
 * Relays calendar-app broadcasts to the SACalendarProviderImpl service. Each received intent,
 * whatever its action, is copied into a service intent with the same extras, data and action, and
 * that intent is started from the application context.
 */
package com.samsung.accessory.sacalendarprovider.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CalendarEventsBroadcastReceiver extends BroadcastReceiver {
	private final static String TAG = "CalendarEvents";
	private final static String CALENDAR_ACTION_ALERT = "com.android.calendar.SEND_ALERTINFO_ACTION";
	private final static String CALENDAR_ACTION_RESPONSE = "com.android.calendar.NEED_UPDATE_ACTION";
		
	private static boolean DBG = SACalendarProviderImpl.DBG; 
	@Override
	public void onReceive(Context context, Intent intent) {
		/*
		 * Start SACalendarProviderImpl with the intent received from the calendar app
		 */
		if((intent.getAction().equalsIgnoreCase(CALENDAR_ACTION_ALERT) | intent.getAction().equalsIgnoreCase(CALENDAR_ACTION_RESPONSE)) && DBG){
			// Logging happens only for the two known calendar actions and only when DBG is set.
			// Absent extras are logged as 0 or false.
			Log.i(TAG, "Calendar event notification received: EventID" + intent.getLongExtra("eventid", 0) + " isEventAlert " + intent.getBooleanExtra("isEventAlert", false) + " notificationID " + intent.getIntExtra("notificationid", 0));
		}
		Intent serviceIntent = new Intent(context.getApplicationContext(), SACalendarProviderImpl.class);
		// fillIn merges the received extras, such as eventid and notificationid, into the service
		// intent.
		serviceIntent.fillIn(intent, Intent.FILL_IN_DATA);
		serviceIntent.setAction(intent.getAction());
		context.getApplicationContext().startService(serviceIntent);
	}

}
