/*
 * Listens for notification events broadcast by the system panel and routes them by type. Add and
 * update events wrap the notification with its package, post time and id, then start a parse task.
 * Remove events for apps present in the manager's list send a check-item broadcast with the
 * package and id after a 100 ms delay on the main thread. Events are dropped when the action does
 * not match or the feature is not supported.
 */
package com.samsung.android.gear1plugin.morenotification;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.gear1plugin.GearManagerApplication;

import java.util.ArrayList;

public class NotificationReceiver extends BroadcastReceiver {

	private static final String TAG = "NotificationReceiver";
	private static final String ACTION_RECEIVE_NOTIFICATION_FROM_NOTIFICATION_PANEL = "com.system.action.NOTIFICATION";
	private static final String EXTRA_NOTIFICATION_KEY = "notification";
	private static final String EXTRA_NOTIFICATION_FIELD_BUNDLE = "com.system.notification.DashNotificationManagerService.Notification";
	private static final String EXTRA_NOTIFICATION_FIELD_PACKAGE = "notification_package";
	private static final String EXTRA_NOTIFICATION_FIELD_TYPE = "com.system.notification.DashNotificationManagerService.Type";
	private static final String EXTRA_NOTIFICATION_FIELD_ID = "notification_id";
	/**
	 * Type codes read from the intent; a missing type gives -1, which matches no case, so the
	 * event is ignored.
	 */
	private static final int ADD = 1;
	private static final int UPDATE = 2;
	private static final int REMOVE = 3;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (ACTION_RECEIVE_NOTIFICATION_FROM_NOTIFICATION_PANEL.equals(intent.getAction()) == false)
			return;
		if (Utils.isMoreNotificationSupported(context) == false)
			return;

		Bundle extra = intent.getBundleExtra(EXTRA_NOTIFICATION_FIELD_BUNDLE);
		if (extra != null) {
			try {
				
				String packageName = extra.getString(EXTRA_NOTIFICATION_FIELD_PACKAGE);
				// getInt returns 0 when the id key is absent.
				int nID = extra.getInt(EXTRA_NOTIFICATION_FIELD_ID);
				Notification nt = ((Notification) extra.getParcelable(EXTRA_NOTIFICATION_KEY));
				
				
				int nType = intent.getIntExtra(EXTRA_NOTIFICATION_FIELD_TYPE,-1);
				
				switch (nType) {
				case ADD:
				case UPDATE:
					Log.d(TAG, "New notification is Added");
					// The notification's when field becomes the stored time.
					CNotification cNotification = new CNotification(nt,packageName, nt.when,nID);
					NotificationParseAsyncTask task = new NotificationParseAsyncTask(context,cNotification);
					task.execute();
					break;
				case REMOVE:

					MoreNotificationManager notiManager = GearManagerApplication.getNotificationManager();
		            ArrayList<AppInfo> appList = null;
		            // When there is no manager, appList is passed on as null.
		            if (notiManager != null)
		                appList = notiManager.getAppList();

		            if (Utils.isExistAppName(appList, packageName)) {
						final Intent myIntent = new Intent("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM");
		                final Context ctx = context;
						myIntent.putExtra("NOTIFICATION_PACKAGE_NAME", packageName);
						myIntent.putExtra("NOTIFICATION_ID", nID);
						// Posting to the main looper with a 100 ms delay sends the check broadcast
						// after this receiver has returned; ctx and myIntent are final so the
						// anonymous runnable can capture them.
						Handler h = new Handler(Looper.getMainLooper());
						h.postDelayed(new Runnable(){
							public void run(){
								ctx.sendBroadcast(myIntent);
								Log.d(TAG, "sent");
							}
						}, 100);
		            }
					break;
					
				} // switch

			} catch (OutOfMemoryError e) {
				// Only OutOfMemoryError is caught here; it is printed and the event is dropped.
				e.printStackTrace();
			} // catch
		} else {
			Log.i(TAG, "intent extra is null");
		}
	}// on Receive

}
