/*
 * STAND-IN for the phone maker's exercise location library (com.samsung.location.monitor), which
 * only its own system images have. It keeps whether an exercise is monitored and answers start
 * and resume through the callback as the library does; there is no GPS behind it, so no result
 * comes unless a caller hands one to the callback.
 */
package com.samsung.location.monitor;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class LocationMonitor {
    private final LocationMonitorCallback mCallback;
    private boolean mMonitoring;

    public LocationMonitor(Context context, LocationMonitorCallback callback) throws SsdkUnsupportedException {
        mCallback = callback;
    }

    public boolean isMonitoring() {
        return mMonitoring;
    }

    public void startMonitoring(int exerciseType, boolean isWearable, float height, float weight, int regionCode) {
        mMonitoring = true;
        mCallback.onStartMonitoring();
    }

    public void pauseMonitoring() {
    }

    public void resumeMonitoring() {
        mCallback.onResumeMonitoring();
    }

    public void stopMonitoring() {
        mMonitoring = false;
    }
}
