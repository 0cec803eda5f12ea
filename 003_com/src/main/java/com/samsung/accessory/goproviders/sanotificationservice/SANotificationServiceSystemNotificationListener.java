/*
 * Listens to the system notification panel and forwards its events to SANotificationServiceMain
 * over a Messenger. On creation it binds to that service. Once connected, it sends itself as
 * MSG_OBJECT_REF so the service can call back, for instance into clearNotificationFromPanel.
 * Posted items go out raw as MSG_NOTIFICATION_43_FORWARD, while removed items are wrapped in an
 * SANotificationServiceSamsungNotification and sent as MSG_NOTIFICATION_SYNC. mService is the
 * shared link: while it is null, events are dropped, and a Gear2 connection broadcast triggers a
 * fresh bind.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class SANotificationServiceSystemNotificationListener extends NotificationListenerService {

	private static final String TAG = "SANotificationServiceNotificationListener";

	/**
	 * Null until onServiceConnected runs and again after a disconnect; every send checks it first.
	 */
	private Messenger mService = null;
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Connected to the main service: register this listener with it
			// through a Messenger.
			mService = new Messenger(service);
			Message msg = Message.obtain(null, SANotificationServiceConstants.ListenerMessageTypes.MSG_OBJECT_REF, 0, 0, SANotificationServiceSystemNotificationListener.this);
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// The connection with the service was lost.
			mService = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		bindToNSMain();

		// to receive message from OS that includes com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SANotificationServiceConstants.CustomExternalIntents.ACTION_GEAR_CONNECTED);
		registerReceiver(broadcastReceiver, intentFilter);
	}

	public void bindToNSMain(){
		Intent intent = new Intent(SANotificationServiceSystemNotificationListener.this, SANotificationServiceMain.class);
		// Flags 0 means this bind does not start the main service, so the connection callback
		// arrives only once that service is running.
		bindService(intent, mConnection, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		unbindService(mConnection);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a plugin extra equal to "Gear2" counts; the lookup defaults to "", so a missing
			// plugin value does not match.
			if (intent.getAction().equals(SANotificationServiceConstants.CustomExternalIntents.ACTION_GEAR_CONNECTED) &&
					intent.getExtras().getString("plugin","").equals("Gear2"))
			{
				// Rebind to the main service if not bound yet.
				if(mService == null){
					bindToNSMain();
				}
			}
		}
	};

	public void onNotificationPosted(StatusBarNotification sbn) {
		SANotificationServiceLogger.d(TAG, "onNotificationPosted()");
		// Ongoing notifications are skipped entirely, so the main service never hears of them.
		if (sbn.isOngoing()) {
			SANotificationServiceLogger.d(TAG, "This Notification is On-Going, let's skip it [ " + sbn.getPackageName() + "]");
		} else {
			// onNotificationPosted() means coming new item.
			Message msg = Message.obtain(null, SANotificationServiceConstants.ListenerMessageTypes.MSG_NOTIFICATION_43_FORWARD, 0, 0, sbn);
			// With no service bound, the message is dropped and not retried.
			try {
				if (mService != null) {
					mService.send(msg);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void onNotificationRemoved(StatusBarNotification sbn) {
		// delete item, and make updated list and send to clock.
		SANotificationServiceLogger.d(TAG, "onNotificationRemoved()");
		SANotificationServiceSamsungNotification sNotification;
		// Urgency is true only for PRIORITY_HIGH; any other priority, including PRIORITY_MAX, is
		// sent as not urgent.
		sNotification = new SANotificationServiceSamsungNotification(sbn.getPackageName(), sbn.getPostTime(), sbn.getId(), sbn.getTag(),
				(sbn.getNotification().priority == Notification.PRIORITY_HIGH));
		if (sNotification.getTag() == null) {
			// A null tag is replaced by the shared null marker so it survives the trip;
			// clearNotificationFromPanel turns that marker back into null before cancelling.
			sNotification.setTag(SANotificationServiceConstants.gNullIndicator);
		}
		sNotification.setSource(SANotificationServiceConstants.NotificationSource.NOTIFICATION_SOURCE_43_PANEL);
		SANotificationServiceLogger.d(TAG, "eventType == NotificationType.NOTIFICATION_REMOVED");
		Message msg = Message.obtain(null, SANotificationServiceConstants.ListenerMessageTypes.MSG_NOTIFICATION_SYNC, 0, 0, sNotification);
		try {
			if (mService != null) {
				mService.send(msg);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void clearNotificationFromPanel(int id, String packageName, String tag) {
		SANotificationServiceLogger.d(TAG, "Notification Service, calling clear id = " + id + ", pkg = " + packageName);
		// Undoes the substitution made in onNotificationRemoved, so a notification posted without
		// a tag is cancelled with a null tag.
		if(tag.equals(SANotificationServiceConstants.gNullIndicator))
		{
			cancelNotification(packageName, null, id);
		}
		else
		{
			cancelNotification(packageName, tag, id);
		}
	}

}
