/*
 * STAND-IN for the phone maker's motion SDK (com.samsung.android.sdk.motion): the activity
 * notification, as far as the SDK's relay of activity events uses it.
 */
package com.samsung.android.sdk.motion;

public class SmotionActivityNotification {

    Info createNewInfoObject(long timeStamp, int status, int accuracy) {
        return new Info(timeStamp, status, accuracy);
    }

    public interface ChangeListener {
        void onChanged(Info info);
    }

    public static class Info {
        final long mTimeStamp;
        final int mStatus;
        final int mAccuracy;

        Info(long timeStamp, int status, int accuracy) {
            mTimeStamp = timeStamp;
            mStatus = status;
            mAccuracy = accuracy;
        }
    }
}
