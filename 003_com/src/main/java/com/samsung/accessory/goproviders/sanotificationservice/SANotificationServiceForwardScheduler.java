/*
 * Runs a background thread with its own Android Looper that takes work items as Messages and hands
 * them to forwarding, sync and packet-building code one at a time. Callers get the shared instance
 * from getInstance and call a push method. Each push method starts the thread if it is not alive,
 * waits 100 ms, then wraps its arguments in a Message whose arg2 selects the branch taken in
 * handleMessage. The handler field is static and is created inside run, so it is null until the
 * new thread reaches that point; a message sent before then is logged and not queued.
 * StopScheduler quits the looper and clears the instance, so the next getInstance builds a fresh
 * thread.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Scheduler which handles forwarding of pushed notifications.
 * Independent from caller thread by executing forwarding / pending check in its
 * own separated thread.
 */
public class SANotificationServiceForwardScheduler extends Thread {
    /**
     * Shared scheduler returned by getInstance; StopScheduler clears it, so the next getInstance
     * call creates a new thread object.
     */
    private static SANotificationServiceForwardScheduler __instance = null;
    private static final String TAG = "SANotificationServiceForwardScheduler";
    /**
     * Created by run on the scheduler thread and read by every push method on the callers'
     * threads. It stays null until the new thread has constructed the Handler, which is why the
     * push methods sleep after start().
     */
    private static Handler __mHandler = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private SANotificationServiceForwardScheduler() {}

    /**
     * Creates the instance lazily but does not start the thread; the push methods start it on
     * first use. A thread that has ended cannot be started again, so it is replaced.
     */
    public static SANotificationServiceForwardScheduler getInstance() {
        if (__instance == null || __instance.getState() == Thread.State.TERMINATED)
            __instance = new SANotificationServiceForwardScheduler();
        return __instance;
    }

    /**
     * Thread body: prepares a Looper, installs the dispatching handler, then blocks in Looper.loop
     * until StopScheduler quits the looper.
     */
    public void run() {
        try {
            // prepare a looper on this thread
            Looper.prepare();

            // now, the handler will automatically bind to the
            // Looper that is attached to the current thread
            // You don't need to specify the Looper explicitly
            __mHandler = new Handler() {
                // process incoming messages here
                @Override
                public void handleMessage(Message msg) {
                    // Each message is dispatched on arg2. Exceptions from any branch are logged
                    // here, so one bad message does not end the loop.
                    try {
                        // arg2 900 comes from pushSyncData, and arg1 carries the sequence number
                        // passed on to receiveConfirmed.
                        if (msg.arg2 == 900) {
                            SANotificationServiceForwardManager __fwmanager = new SANotificationServiceForwardManager();
                            __fwmanager.receiveConfirmed(msg.arg1, true);
                        } else if (msg.arg2 == 903) {
                            // arg2 903 comes from pushForwardPending and carries no payload.
                            SANotificationServiceForwardManager __fwmanager = new SANotificationServiceForwardManager();
                            __fwmanager.forwardPendingNotificationsToNewDevice(false);
                        } else if (msg.arg2 == 902) {
                            // arg2 902 comes from pushSyncAllData. A null obj, which is sent for a
                            // null or empty package name, becomes "" here, so syncAll always
                            // receives a non-null string.
                            SANotificationServiceForwardManager __fwmanager = new SANotificationServiceForwardManager();
                            String packageName = "";
                            if (msg.obj != null)
                                packageName = (String) msg.obj;
                            __fwmanager.syncAll(packageName);
                        } else if (msg.arg2 == 901) {
                            // arg2 901 comes from parseNotificationAndForward. barNoti and
                            // notification must be non-null: a null here throws before the inner
                            // try and is logged by the outer catch.
                            SANotificationServiceMessageQueueObject msgObj = (SANotificationServiceMessageQueueObject) msg.obj;
                            Notification notification = msgObj.barNoti;
                            SANotificationServiceSamsungNotification sNotification = msgObj.notification;
                            // The ticker defaults to "" and serves as the fallback for line1
                            // below.
                            String ticker = "";
                            if (notification.tickerText != null) {
                                ticker = notification.tickerText.toString();
                            } else {
                                SANotificationServiceLogger.d(TAG, "there is no tickerText");
                            }
                            SANotificationServiceLogger.d(TAG, "packageName = " + sNotification.getPackage());
                            SANotificationServiceLogger.d(TAG, "notification.getPostTime() " + sNotification.getTime());
                            SANotificationServiceLogger.d(TAG, "private : tickertext");
                            SANotificationServiceLogger.privateDebug(TAG, "notif.tickerText() " + ticker);

                            // A parse or forward failure is caught here so that the log names the
                            // parse step; the notification is then not forwarded.
                            try {
                                StringBuffer line1 = new StringBuffer();
                                StringBuffer line2 = new StringBuffer();
                                // fill up the main field Line1,2 if we can parse the notification object
                                SANotificationServiceParseAlgorithm alg = new SANotificationServiceParseAlgorithm(
                                        sNotification, notification);
                                // parse fills line1 and line2 in place from the two notification
                                // objects, using the main service context.
                                alg.parse(SANotificationServiceConfig.gMainServiceContext, line1, line2);
                                SANotificationServiceLogger.d(TAG, "private : line1, line2");
                                SANotificationServiceLogger.privateDebug(TAG,"line 1 = " + line1 + ", line2 = " + line2);

                                // If main field line1 is empty (the notification could not be parsed), use the ticker
                                if (line1.length() == 0 || line1.equals("")) {
                                    // If the ticker was also missing, line1 stays empty.
                                    line1.append(ticker);

                                    SANotificationServiceLogger.d(TAG, "private : line1");
                                    SANotificationServiceLogger.privateDebug(TAG,"updated line 1 = " + line1);
                                }

                                // The line texts are stored on the notification before forwarding,
                                // so the forward manager sends the parsed text.
                                sNotification.setLine1(line1.toString());
                                sNotification.setLine2(line2.toString());

                                // The content intent is copied only when present; a null
                                // contentIntent leaves whatever the notification already holds.
                                PendingIntent pendingIntent = notification.contentIntent;
                                if (pendingIntent != null) {
                                    sNotification.setPendingIntent(pendingIntent);
                                    SANotificationServiceLogger.d(TAG, "setting pending intent = " + pendingIntent.getCreatorPackage());
                                }

                                SANotificationServiceLogger.d(TAG, "eventType == NotificationType.NOTIFICATION");
                                SANotificationServiceForwardManager __fwmanager = new SANotificationServiceForwardManager();
                                // A new forward manager is created for each message; the handler
                                // keeps no manager between messages.
                                __fwmanager.forwardNotification(sNotification);
                            } catch (Exception e) {
                                SANotificationServiceLogger.e(TAG, "Could not parse Notification object, e : " + e.toString());
                                e.printStackTrace();
                            }
                        } else {
                            // Default branch: arg2 0 and 5 from pushNotification, 2 from
                            // pushConfirmed, 3 from pushReqAdditionalInfo and 6 from pushAppData
                            // all build and send a packet to _destDevID with the notification and
                            // component. The arg2 value itself is not passed on.
                            SANotificationServicePacketConstructor packetConstructor = new SANotificationServicePacketConstructor();
                            SANotificationServiceMessageQueueObject msgObj = (SANotificationServiceMessageQueueObject) msg.obj;
                            packetConstructor.makeAndSendPacket(msgObj._destDevID, msgObj.notification, msgObj.component);
                        }
                    } catch (Exception e) {
                        SANotificationServiceLogger.e(TAG, "Packet Construction Error in handler. " + e.toString());
                        e.printStackTrace();
                    }
                }
            };
            // after message loop is initiated, it will enter looping wait.
            Looper.loop();
        } catch (Throwable t) {
            // Any Throwable from setup or from the loop ends run, so the thread terminates and
            // getInstance will replace it.
            SANotificationServiceLogger.e(TAG, "Thread Exception, Looper thread will stop. " + t.toString());
            t.printStackTrace();
        }
    }

    /**
     * Quits the looper so that Looper.loop returns and run ends, then clears the shared instance.
     * On a thread that is not running, it only logs.
     */
    public void StopScheduler() {
        if (this.isAlive()) {
            if (__mHandler != null) {
                __mHandler.getLooper().quit();
            } else {
                SANotificationServiceLogger.e(TAG, "__mHandler == null");
            }
            __instance = null;
        } else {
            SANotificationServiceLogger.e(TAG, "StopScheduler(), isAlive == false");
        }
    }

    /**
     * Queues a notification packet. A popup notification is tagged arg2 0 and any other gets 5;
     * for example, getIsPopUp false gives 5. Both values go to the handler's default packet
     * branch.
     */
    public void pushNotification(String wDeviceDest, SANotificationServiceSamsungNotification sNotification,
            SANotificationServiceNotiComponent component) {
        // Lazy start: the 100 ms sleep gives run time to create __mHandler before it is read
        // below. If it is still null, the message is logged and not sent.
        if (!this.isAlive()) {
            SANotificationServiceLogger.e(TAG, "pushNotification(), isAlive == false --> Start again");
            this.start();
            SystemClock.sleep(100);
        }
        // Messages are handled one at a time on the scheduler thread in the order sent, so the
        // caller returns without waiting for packet construction.
        if (this.isAlive()) {
            SANotificationServiceLogger.d(TAG, "pushNotification()");
            // send message.
            Message msg = new Message();
            SANotificationServiceMessageQueueObject msgObj = new SANotificationServiceMessageQueueObject();
            msgObj._destDevID = wDeviceDest;
            msgObj.component = component;
            msgObj.notification = sNotification;
            msgObj.barNoti = null;
            msg.obj = msgObj;
            msg.arg2 = (sNotification.getIsPopUp() == true) ? 0 : 5;
            if (__mHandler != null) {
                __mHandler.sendMessage(msg);
            } else {
                SANotificationServiceLogger.e(TAG, "__mHandler == null");
            }
        } else {
            SANotificationServiceLogger.e(TAG, "pushNotification(), isAlive == false");
        }
    }

    /**
     * Same flow as pushNotification, with a fixed arg2 of 2 that reaches the packet branch.
     */
    public void pushConfirmed(String wDeviceDest, SANotificationServiceSamsungNotification sNotification,
            SANotificationServiceNotiComponent component) {
        if (!this.isAlive()) {
            SANotificationServiceLogger.e(TAG, "pushConfirmed(), isAlive == false --> Start again");
            this.start();
            SystemClock.sleep(100);
        }
        if (this.isAlive()) {
            SANotificationServiceLogger.d(TAG, "pushConfirmed()");
            // send message.
            Message msg = new Message();
            SANotificationServiceMessageQueueObject msgObj = new SANotificationServiceMessageQueueObject();
            msgObj._destDevID = wDeviceDest;
            msgObj.component = component;
            msgObj.notification = sNotification;
            msgObj.barNoti = null;
            msg.obj = msgObj;
            msg.arg2 = 2; // Confirmed
            if (__mHandler != null) {
                __mHandler.sendMessage(msg);
            } else {
                SANotificationServiceLogger.e(TAG, "__mHandler == null");
            }
        } else {
            SANotificationServiceLogger.e(TAG, "pushConfirmed(), isAlive == false");
        }
    }

    /**
     * Same flow with arg2 3; the handler treats it like the other packet types.
     */
    public void pushReqAdditionalInfo(String wDeviceDest,
            SANotificationServiceSamsungNotification sNotification, SANotificationServiceNotiComponent component) {
        if (!this.isAlive()) {
            SANotificationServiceLogger.e(TAG, "pushReqAdditionalInfo(), isAlive == false --> Start again");
            this.start();
            SystemClock.sleep(100);
        }
        if (this.isAlive()) {
            SANotificationServiceLogger.d(TAG, "pushReqAdditionalInfo()");
            // send message.
            Message msg = new Message();
            SANotificationServiceMessageQueueObject msgObj = new SANotificationServiceMessageQueueObject();
            msgObj._destDevID = wDeviceDest;
            msgObj.component = component;
            msgObj.notification = sNotification;
            msgObj.barNoti = null;
            msg.obj = msgObj;
            msg.arg2 = 3; // Request Additional Info
            if (__mHandler != null) {
                __mHandler.sendMessage(msg);
            } else {
                SANotificationServiceLogger.e(TAG, "__mHandler == null");
            }
        } else {
            SANotificationServiceLogger.e(TAG, "pushReqAdditionalInfo(), isAlive == false");
        }
    }

    /**
     * Same flow with arg2 6, also sent to the packet branch.
     */
    public void pushAppData(String wDeviceDest, SANotificationServiceSamsungNotification sNotification,
            SANotificationServiceNotiComponent component) {
        if (!this.isAlive()) {
            SANotificationServiceLogger.e(TAG, "pushAppData(), isAlive == false --> Start again");
            this.start();
            SystemClock.sleep(100);
        }
        if (this.isAlive()) {
            SANotificationServiceLogger.d(TAG, "pushAppData()");
            // send message.
            Message msg = new Message();
            SANotificationServiceMessageQueueObject msgObj = new SANotificationServiceMessageQueueObject();
            msgObj._destDevID = wDeviceDest;
            msgObj.component = component;
            msgObj.notification = sNotification;
            msgObj.barNoti = null;
            msg.obj = msgObj;
            msg.arg2 = 6; // App data
            if (__mHandler != null) {
                __mHandler.sendMessage(msg);
            } else {
                SANotificationServiceLogger.e(TAG, "__mHandler == null");
            }
        } else {
            SANotificationServiceLogger.e(TAG, "pushAppData(), isAlive == false");
        }
    }

    /**
     * Queues a sync confirmation. Only arg1 and arg2 are set and obj stays null; the handler
     * passes the sequence number to receiveConfirmed with true.
     */
    public void pushSyncData(int sequenceNumber) {
        if (!this.isAlive()) {
            SANotificationServiceLogger.e(TAG, "pushSyncData(), isAlive == false --> Start again");
            this.start();
            SystemClock.sleep(100);
        }
        if (this.isAlive()) {
            SANotificationServiceLogger.d(TAG, "pushSyncData()");
            // send message.
            Message msg = new Message();
            msg.arg1 = sequenceNumber;
            msg.arg2 = 900; // Sync data
            if (__mHandler != null) {
                __mHandler.sendMessage(msg);
            } else {
                SANotificationServiceLogger.e(TAG, "__mHandler == null");
            }
        } else {
            SANotificationServiceLogger.e(TAG, "pushSyncData(), isAlive == false");
        }
    }

    /**
     * Queues a full sync. Null and empty package names are both sent as a null obj, which the
     * handler turns into "".
     */
    public void pushSyncAllData(String packageName) {
        if (!this.isAlive()) {
            SANotificationServiceLogger.e(TAG, "pushSyncAllData(), isAlive == false --> Start again");
            this.start();
            SystemClock.sleep(100);
        }
        if (this.isAlive()) {
            SANotificationServiceLogger.d(TAG, "pushSyncAllData()");
            // send message.
            Message msg = new Message();
            if (packageName != null && packageName.length() > 0) {
                msg.obj = packageName;
            } else {
                msg.obj = null;
            }
            msg.arg2 = 902; // Sync All data
            if (__mHandler != null) {
                __mHandler.sendMessage(msg);
            } else {
                SANotificationServiceLogger.e(TAG, "__mHandler == null");
            }
        } else {
            SANotificationServiceLogger.e(TAG, "pushSyncAllData(), isAlive == false");
        }
    }

    /**
     * Queues a status-bar Notification for parsing on the scheduler thread. component is null and
     * _destDevID is left unset, because the 901 branch forwards through the forward manager rather
     * than the packet constructor.
     */
    public void parseNotificationAndForward(Notification noti, SANotificationServiceSamsungNotification sNoti) {
        if (!this.isAlive()) {
            SANotificationServiceLogger.e(TAG, "parseNotificationAndForward(), isAlive == false --> Start again");
            this.start();
            SystemClock.sleep(100);
        }
        if (this.isAlive()) {
            SANotificationServiceLogger.d(TAG, "parseNotificationAndForward()");
            // send message.
            Message msg = new Message();
            SANotificationServiceMessageQueueObject msgObj = new SANotificationServiceMessageQueueObject();
            msgObj.component = null;
            msgObj.notification = sNoti;
            msgObj.barNoti = noti;
            msg.obj = msgObj;
            msg.arg2 = 901; // Parse Notification
            if (__mHandler != null) {
                __mHandler.sendMessage(msg);
            } else {
                SANotificationServiceLogger.e(TAG, "__mHandler == null");
            }
        } else {
            SANotificationServiceLogger.e(TAG, "parseNotificationAndForward(), isAlive == false");
        }
    }

    /**
     * Queues a request that makes the handler call forwardPendingNotificationsToNewDevice(false);
     * the message has no payload.
     */
    public void pushForwardPending() {
        if (!this.isAlive()) {
            SANotificationServiceLogger.e(TAG, "pushForwardPending(), isAlive == false --> Start again");
            this.start();
            SystemClock.sleep(100);
        }
        if (this.isAlive()) {
            SANotificationServiceLogger.d(TAG, "pushForwardPending()");
            // send message.
            Message msg = new Message();
            msg.arg2 = 903; // forward pending
            if (__mHandler != null) {
                __mHandler.sendMessage(msg);
            } else {
                SANotificationServiceLogger.e(TAG, "__mHandler == null");
            }
        } else {
            SANotificationServiceLogger.e(TAG, "pushForwardPending(), isAlive == false");
        }
    }
}
