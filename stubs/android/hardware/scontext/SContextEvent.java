/*
 * STAND-IN for the phone maker's context-awareness service (android.hardware.scontext): one event,
 * its context and the data of that context. No sensor is behind it; a caller makes the event.
 */
package android.hardware.scontext;

public class SContextEvent {
    public SContext scontext;
    private SContextPedometer mPedometer;
    private SContextActivityNotification mActivityNotification;

    public SContextEvent(SContext scontext, SContextPedometer pedometer, SContextActivityNotification activityNotification) {
        this.scontext = scontext;
        mPedometer = pedometer;
        mActivityNotification = activityNotification;
    }

    public SContextPedometer getPedometerContext() {
        return mPedometer;
    }

    public SContextActivityNotification getActivityNotificationContext() {
        return mActivityNotification;
    }
}
