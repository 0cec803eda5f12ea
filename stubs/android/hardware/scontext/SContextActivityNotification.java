/*
 * STAND-IN for the phone maker's context-awareness service (android.hardware.scontext): an activity
 * notification (status, accuracy, time).
 */
package android.hardware.scontext;

public class SContextActivityNotification {
    private final int mStatus;
    private final int mAccuracy;
    private final long mTimeStamp;

    public SContextActivityNotification(int status, int accuracy, long timeStamp) {
        mStatus = status;
        mAccuracy = accuracy;
        mTimeStamp = timeStamp;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getAccuracy() {
        return mAccuracy;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }
}
