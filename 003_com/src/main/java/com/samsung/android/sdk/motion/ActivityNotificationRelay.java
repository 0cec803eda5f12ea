/*
 * Relays SContext activity-notification events to a SmotionActivityNotification.ChangeListener.
 * Each callback checks the event type, reads status, accuracy and timestamp, and asks the owning
 * SmotionActivityNotification to build an Info from them. It hands that Info straight to the
 * listener; events of any other type are dropped without a call.
 */
package com.samsung.android.sdk.motion;

import android.hardware.scontext.SContextActivityNotification;
import android.hardware.scontext.SContextEvent;
import android.hardware.scontext.SContextListener;

final class ActivityNotificationRelay implements SContextListener {
    private final SmotionActivityNotification.ChangeListener listener;
    /**
     * Used only to build the Info objects that are passed to the listener.
     */
    private SmotionActivityNotification activityNotification;

    ActivityNotificationRelay(SmotionActivityNotification activityNotification,
                              SmotionActivityNotification.ChangeListener listener) {
        this.activityNotification = activityNotification;
        this.listener = listener;
    }

    @Override
    public final void onSContextChanged(SContextEvent event) {
        // 27 is the SContext type carrying activity notification data
        if (event.scontext.getType() == 27) {
            SContextActivityNotification activityNotificationContext = event
                    .getActivityNotificationContext();
            int status = activityNotificationContext.getStatus();
            int accuracy = activityNotificationContext.getAccuracy();
            long timeStamp = activityNotificationContext.getTimeStamp();

            // Arguments go in timestamp, status, accuracy order, which is not the order they were
            // read in.
            SmotionActivityNotification.Info info = activityNotification
                    .createNewInfoObject(timeStamp, status, accuracy);

            listener.onChanged(info);
        }
    }
}
