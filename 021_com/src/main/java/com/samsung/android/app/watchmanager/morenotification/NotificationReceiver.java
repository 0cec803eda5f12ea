/*
 * Turns notification-panel broadcasts into work for the more-notifications feature. An add or
 * update event wraps the posted Notification, with its package, post time and id, into a
 * CNotification and hands it to NotificationParseAsyncTask. A remove event is passed on as a
 * check-item broadcast, but only when the package is in the app list held by the application's
 * MoreNotificationManager. The type extra picks the path, and the bundle extra carries the
 * package, id and Notification for both.
 */
package com.samsung.android.app.watchmanager.morenotification;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.app.watchmanager.GearManagerApplication;

import java.util.ArrayList;
import com.samsung.android.gear1plugin.morenotification.AppInfo;
import com.samsung.android.gear1plugin.morenotification.CNotification;

public class NotificationReceiver extends BroadcastReceiver {
	/**
	 * this : notification field key header
	 * */
	private static final String EXTRA_NOTIFICATION_FIELD_BUNDLE = "com.system.notification.DashNotificationManagerService.Notification";

	/**
	 * this : notification field type (Add /Update/Remove)
	 * */
	private static final String EXTRA_NOTIFICATION_FIELD_TYPE = "com.system.notification.DashNotificationManagerService.Type";

	/**
	 * this : notification field package name
	 * */
	private static final String EXTRA_NOTIFICATION_FIELD_PACKAGE = "notification_package";

	/**
	 * this : notification field notification id
	 * */
	private static final String EXTRA_NOTIFICATION_FIELD_ID = "notification_id";

	/**
	 * this : notification field notification key
	 * */
	private static final String EXTRA_NOTIFICATION_KEY = "notification";


	/**
	 * this : receive notification intent
	 * */
	private static final String ACTION_RECEIVE_NOTIFICATION_FROM_NOTIFICATION_PANEL =
			"com.system.action.NOTIFICATION";

	/**
	 * this : notification field type add
	 * */
	private static final int ADD = 1;

	/**
	 * this : notification field type update
	 * */
	private static final int UPDATE = 2;

	/**
	 * this : notification field type remove
	 * */
	private static final int REMOVE = 3;

	/**
	 * this : debug tag
	 * */
	private static final String TAG = "NotificationReceiver";

	@Override
	public void onReceive(final Context context, Intent intent) {
		// The action must match exactly; any other action is ignored without reading any extras.
		if (ACTION_RECEIVE_NOTIFICATION_FROM_NOTIFICATION_PANEL.equals(intent.getAction())) {
			// Reads a system setting through Utils; unless it equals 1, the event is dropped
			// before the bundle is touched.
			if (Utils.isMoreNotificationSupported(context) == false) {
				return;
			}
			Bundle mBundle = intent.getBundleExtra(EXTRA_NOTIFICATION_FIELD_BUNDLE);
			final String packageName = mBundle.getString(EXTRA_NOTIFICATION_FIELD_PACKAGE);
			final int nID = mBundle.getInt(EXTRA_NOTIFICATION_FIELD_ID);
			final Notification nt = (Notification) mBundle.getParcelable(EXTRA_NOTIFICATION_KEY);
			// A missing type extra gives -1, which matches no case, so the event has no effect;
			// ADD and UPDATE fall through to the same handling.
			int nType = intent.getIntExtra(EXTRA_NOTIFICATION_FIELD_TYPE, -1);
			switch (nType) {
			case ADD:
			case UPDATE:
				Log.d(TAG, "New notification is Added");
				// The notification's own when field is used as the time, so this path needs a
				// non-null Notification in the bundle; parsing is left to the async task rather
				// than done in onReceive.
				final CNotification cNotification
					= new CNotification(nt, packageName, nt.when, nID);
					new NotificationParseAsyncTask(context, cNotification).execute();
				break;
			case REMOVE:
				final Intent myIntent = new Intent("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM");

				MoreNotificationManager notificationManager = GearManagerApplication.getNotificationManager();
				ArrayList<AppInfo> appList = null;
				// With no manager, appList stays null and isExistAppName returns false, so nothing
				// is sent.
				if (notificationManager != null) {
					appList = notificationManager.getAppList();
				}
				// The package match ignores case, so removals are forwarded only for apps the
				// user's list already holds.
				if (Utils.isExistAppName(appList, packageName)) {
					myIntent.putExtra("NOTIFICATION_PACKAGE_NAME", packageName);
					myIntent.putExtra("NOTIFICATION_ID", nID);
					// The broadcast is posted to the main looper and sent 100 ms later instead of
					// at once; context and myIntent are final so the Runnable can capture them.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							context.sendBroadcast(myIntent);
							Log.d(TAG, "sent");
						}
					}, 100);
				}
			break;
			}
		}
	}
}
