/*
 * STAND-IN for the phone maker's motion SDK (com.samsung.android.sdk.motion), a library over its
 * platform's context-awareness service: the pedometer, as far as the SDK's relay of pedometer
 * events fills it (the latest info, whether it was updated and the listener told).
 */
package com.samsung.android.sdk.motion;

public class SmotionPedometer {
    Info latestInfo;
    boolean mInfoUpdated;
    boolean mListenerNotified;

    void setInfoUpdated(boolean updated) {
        mInfoUpdated = updated;
    }

    void setListenerNotified(boolean notified) {
        mListenerNotified = notified;
    }

    public interface ChangeListener {
        void onChanged(Info info);
    }

    public static class Info {
        long timestamp;
        double distance;
        double calorie;
        double speed;
        int status;
        final long[] walkingTotal = new long[7];

        void setWalkingTotal(int slot, long count) {
            walkingTotal[slot] = count;
        }
    }
}
