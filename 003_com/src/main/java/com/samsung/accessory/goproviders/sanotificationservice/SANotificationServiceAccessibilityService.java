/*
 * Forwards status-bar notifications, received as accessibility events, to
 * SANotificationServiceMain through a Messenger. onCreate binds to SANotificationServiceMain, and
 * mConnection stores the returned Messenger in mService, dropping it again if the connection is
 * lost. onServiceConnected limits delivered events to notification-state changes, guarded by
 * isConnected so it runs once until onInterrupt resets the flag. onAccessibilityEvent does nothing
 * when isSamsungDevice() is true or the API level is above 17. Otherwise it wraps each
 * Notification payload and its source package in a SANotificationServiceSamsungNotification and
 * sends both in a MSG_NOTIFICATION_42_FORWARD message.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityEvent;

public class SANotificationServiceAccessibilityService extends AccessibilityService {
    private static final String TAG = "SANotificationServiceAccessibility";
    /**
     * Set after the first full configuration in onServiceConnected and cleared by onInterrupt, so
     * a repeated connect callback does not rebuild info.
     */
    private boolean isConnected;
    /**
     * Messenger to the bound SANotificationServiceMain; null until mConnection's
     * onServiceConnected runs, and null again after a disconnect.
     */
    private Messenger mService = null;
    /**
     * Kept across connects; onServiceConnected fills it in and applies it with setServiceInfo.
     */
    AccessibilityServiceInfo info = new AccessibilityServiceInfo();

    @Override
    public void onCreate() {
        super.onCreate();
        // bindService returns before the connection exists; the Messenger arrives later through
        // mConnection, so early events can find mService still null.
        doBindService();
        SANotificationServiceLogger.d(TAG, "AccessibilityService is created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        doUnbindService();
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            mService = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    void doBindService() {
        Intent intent = new Intent(this, SANotificationServiceMain.class);
        // BIND_AUTO_CREATE starts SANotificationServiceMain if it is not running, so this binding
        // does not depend on the service having been started elsewhere.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    void doUnbindService() {
        unbindService(mConnection);
    }

    @Override
    protected void onServiceConnected() {
        if (isConnected) {
            SANotificationServiceLogger.d(TAG, "Accessibility Service already connected.");
            return;
        }
        // Set the type of events that this service wants to listen to. Others
        // won't be passed to this service.
        SANotificationServiceLogger.d(TAG, "accessibility is connected.");
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;

        // Set the type of feedback your service will provide.
        if (Build.VERSION.SDK_INT >= 14) {
            info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        } else {
            info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        }
        // Appropriate notification timeout
        info.notificationTimeout = 100;

        // Set the info that you've just created.
        setServiceInfo(info);
        // The flag is set only after setServiceInfo, so if anything before it throws, the next
        // connect callback tries the whole setup again.
        isConnected = true;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (SANotificationServiceConfig.isSamsungDevice()) {
            SANotificationServiceLogger.d(TAG, "Config.isSamsungDevice() == true --> accessibility service just return");
            return;
        }

        // Only API levels 17 and below are handled here; on higher levels every event is ignored,
        // as is every event when the manufacturer check above returns true.
        if (Build.VERSION.SDK_INT <= 17) {
            try {
                int eventType = event.getEventType();
                SANotificationServiceLogger.d(TAG, "eventType = " + eventType);

                // listen to events related to Status Bar Notifications
                if (eventType != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED)
                {
                    return;
                }
                // getPackageName returns a CharSequence; a value that is not a String throws
                // ClassCastException here, which the outer catch logs.
                String sourcePackageName = (String) event.getPackageName();
                Parcelable parcelable = event.getParcelableData();
                // Notification-state events can carry another parcelable or none at all; only a
                // Notification is forwarded, and anything else is only logged.
                if (parcelable instanceof Notification) {
                    Notification noti = (Notification) parcelable;
                    // The time comes from noti.when, and the last flag is true only for
                    // PRIORITY_HIGH, so PRIORITY_MAX gives false; the two middle arguments are
                    // fixed literals.
                    SANotificationServiceSamsungNotification sNotification = new SANotificationServiceSamsungNotification(sourcePackageName,
                            noti.when, 1234, "tag",
                            noti.priority == Notification.PRIORITY_HIGH ? true : false);
                    sNotification.setSource(SANotificationServiceConstants.NotificationSource.NOTIFICATION_SOURCE_42_PANEL);
                    SANotificationServiceMessageQueueObject msgObj = new SANotificationServiceMessageQueueObject();
                    msgObj.barNoti = noti;
                    msgObj.notification = sNotification;
                    // The receiver gets the raw Notification in barNoti and the wrapper in
                    // notification, both carried in msgObj as Message.obj; the two integer
                    // arguments are zero.
                    Message msg = Message.obtain(null, SANotificationServiceConstants.ListenerMessageTypes.MSG_NOTIFICATION_42_FORWARD, 0, 0, msgObj);
                    try {
                        // If the binding has not connected yet, mService is null and this throws
                        // NullPointerException, which the outer catch logs, and the event is
                        // dropped.
                        mService.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    SANotificationServiceLogger.d(TAG, "Got un-handled Event");
                }
            } catch (Exception e) {
                SANotificationServiceLogger.d(TAG, "exception : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInterrupt() {
        // Clearing the flag lets the next onServiceConnected apply info again.
        isConnected = false;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
