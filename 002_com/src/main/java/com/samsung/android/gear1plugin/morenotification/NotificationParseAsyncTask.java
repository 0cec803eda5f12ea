/*
 * Turns one incoming notification into text lines off the main thread and hands it to the shared
 * manager. It stops early if the feature is switched off, if the notification is ongoing, if the
 * manager is missing, or if the source package is not marked. Otherwise the layout algorithm fills
 * line1 and line2, the ticker text is used as line1 when no title was found, and the result is
 * added under that app's AppInfo.
 */
package com.samsung.android.gear1plugin.morenotification;

import android.app.Notification;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.gear1plugin.GearManagerApplication;

public class NotificationParseAsyncTask extends AsyncTask< Void, Void, Void > {

	private static final String TAG = "NotificationParseAsyncTask";
	private Context context;
	private CNotification notification;

	NotificationParseAsyncTask(Context iContext, CNotification iNotification) {
		context = iContext;
		notification = iNotification;
	}

	
	@Override
	protected Void doInBackground(Void... params) {
		if (Utils.isMoreNotificaionsEnabled(context) == false) {
			Log.d(TAG, "More Notification option is disabled");
		} else {
			// body stays empty when there is no ticker text, and it is used only as the fallback
			// for line1.
			String body = "";
            // Use the ticker text as fallback body
            if(notification.getNotification().tickerText != null )
            	body += notification.getNotification().tickerText.toString();
            else {
    			Log.d(TAG, "there is no tickerText");
            }
            // check if the notification is On-Going or not
            if((notification.getNotification().flags & Notification.FLAG_ONGOING_EVENT) == Notification.FLAG_ONGOING_EVENT ) {
    			Log.d(TAG, "This Notification is On-Going, let's skip it [ " + notification.getPackage() + "]");
            	
            } else {

    			Log.d(TAG, "packageName = " + notification.getPackage());
    			Log.d(TAG, "notification.getPostTime() " + notification.getTime());
    			Log.d(TAG, "notif.tickerText() " + body);

    			MoreNotificationManager notiManager = GearManagerApplication.getNotificationManager();
    			if (notiManager != null) {
    				AppInfo appInfo = notiManager.isMarkedApp(notification.getPackage());

    				if (appInfo != null) {
    					try {
    						Log.d(TAG, "-----------------------");
    						StringBuffer line1 = new StringBuffer();
    						StringBuffer line2 = new StringBuffer();
    						// prepare gives this worker thread a Looper for the view inflation
    						// below; on a pool thread that already has one it throws
    						// RuntimeException, which is only logged.
    						try {
    							Looper.prepare();
    						} catch (RuntimeException e) {
    							Log.d(TAG, "Exception while Looper.prepare();");
    						}
    						
    						// Applying Layout Algorithm
    						ApplyingLayoutAlgorithm alg = new ApplyingLayoutAlgorithm(notification);
    						alg.parse(context,line1, line2);
    						
    						Log.d(TAG, "line 1 = " + line1 + ", line2 = " + line2);
    						// Example: a notification with no visible title and ticker "New mail"
    						// ends with line1 "New mail", while line2 keeps whatever the parse
    						// found.
    						if (line1.length() == 0 || line1.toString().equals("")) {
    							line1.append(body);
    							Log.d(TAG, "updated line 1 = " + line1);
    						}
    						notification.setLine1(line1.toString());
    						notification.setLine2(line2.toString());
    						GearManagerApplication.getNotificationManager().addNotification(appInfo, notification);										
    					} catch (Exception e) {
    						Log.d(TAG, "Could not parse Notification object");
    						e.printStackTrace();
    					}

    				} // if appInfo
    			} else {
    				Log.d(TAG, "MoreNotificationManager is NULL");
    			}
            }
		}
		return null;
	}// doInBackground
	
	
	

}
