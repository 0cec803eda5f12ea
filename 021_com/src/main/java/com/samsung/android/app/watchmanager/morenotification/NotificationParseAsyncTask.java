/*
 * Runs off the main thread to decide whether a posted notification should be forwarded and, if so,
 * to turn it into two text lines. It does nothing when the feature is off, the notification is
 * ongoing, the manager is absent or the package is not a marked app. Otherwise it parses the
 * notification, falls back to the ticker text for an empty first line, stores both lines in the
 * CNotification and passes it to the manager's addNotification.
 */
package com.samsung.android.app.watchmanager.morenotification;

import android.app.Notification;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.app.watchmanager.GearManagerApplication;
import com.samsung.android.gear1plugin.morenotification.AppInfo;
import com.samsung.android.gear1plugin.morenotification.CNotification;
import com.samsung.android.gear1plugin.morenotification.ApplyingLayoutAlgorithm;

public class NotificationParseAsyncTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private CNotification notification;

    private static final String TAG = "NotificationParseAsyncTask";

    /**
     * Package-private constructor; the task keeps the context and notification until
     * doInBackground reads them.
     */
    NotificationParseAsyncTask(Context ctx, CNotification cNotification) {
        context = ctx;
        notification = cNotification;
    }

    @Override
    protected Void doInBackground(Void... params) {

        if (!Utils.isMoreNotificaionsEnabled(context)) {
            Log.d(TAG, "More Notification option is disabled");
        } else {
            // Starts empty, so a missing ticker text gives an empty fallback rather than null.
            String tickerText = "";

            if (notification.getNotification().tickerText != null) {
                tickerText = notification.getNotification().tickerText.toString();
            } else {
                Log.d(TAG, "there is no tickerText");
            }

            // check On Going Notification
            if ((notification.getNotification().flags & Notification.FLAG_ONGOING_EVENT) == Notification.FLAG_ONGOING_EVENT) {
                // Ongoing notifications are recognised by the FLAG_ONGOING_EVENT bit and are never
                // forwarded.
                Log.d(TAG, "This Notification is On-Going, let's skip it [ "
                        + notification.getPackage() + "]");

            } else {
                Log.d(TAG, "packageName = " + notification.getPackage());
                Log.d(TAG, "notification.getPostTime() " + notification.getTime());
                Log.d(TAG, "notif.tickerText() " + tickerText);

                // Check for specific applications (package name)
                final MoreNotificationManager manager = GearManagerApplication
                        .getNotificationManager();
                if (manager != null) {
                    final AppInfo tempAppInfo = manager
                            .isMarkedApp(notification.getPackage());

                    if (tempAppInfo != null) {
                        // Applying Layout Algorithm
                        try {
                            Log.d(TAG, "-----------------------");

                            StringBuffer line1 = new StringBuffer();
                            StringBuffer line2 = new StringBuffer();

                            try {
                                // Looper.prepare throws when the thread already has a looper, as
                                // happens when a pooled AsyncTask thread is reused. That exception
                                // is caught so parsing still runs.
                                Looper.prepare(); // to be able to call
                                                  // handler

                            } catch (RuntimeException ex) {
                                Log.d(TAG, "Exception while Looper.prepare();");
                            }

                            ApplyingLayoutAlgorithm alg = new ApplyingLayoutAlgorithm(notification);

                            // parse writes its results into the two buffers passed in.
                            alg.parse(context, line1, line2);

                            Log.d(TAG, "line 1 = " + line1 + ", line2 = " + line2);

                            // Fall back to the ticker text when no title was parsed
                            if (line1.length() == 0 || line1.equals("")) {
                                // Appending is enough because line1 is empty here. If the ticker
                                // text is also empty, the line stays empty and addNotification
                                // substitutes its placeholder.
                                line1.append(tickerText);
                                Log.d(TAG, "updated line 1 = " + line1);
                            }

                            // Both lines are stored even when empty; addNotification decides how
                            // they map to intent extras.
                            notification.setLine1(line1.toString());
                            notification.setLine2(line2.toString());

                            // Send result to manager
                            GearManagerApplication.getNotificationManager().addNotification(
                                    tempAppInfo, notification);

                        } catch (Exception e) {
                            // Any parse error drops this notification, and nothing is sent.
                            Log.d(TAG, "Could not parse Notification object");
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.d(TAG, "MoreNotificationManager is NULL");
                }
            }
        }

        return null;
    }

}
