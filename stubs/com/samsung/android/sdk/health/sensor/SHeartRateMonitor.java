/*
 * STAND-IN for the health app's sensor SDK (com.samsung.android.sdk.health.sensor), which ships with
 * the health app, a host this project lacks: one heart rate record, handed to the health app as a Parcelable in
 * broadcast extras. Public fields the pedometer connectors set and read; it carries them within the
 * process only (nothing is written to a Parcel).
 */
package com.samsung.android.sdk.health.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class SHeartRateMonitor implements Parcelable {
    public long time;
    public int heartRate;

    public static final Creator<SHeartRateMonitor> CREATOR = new Creator<SHeartRateMonitor>() {
        // Reads nothing, so a record rebuilt from a Parcel has time and heartRate at zero, where
        // the SDK's class restores them.
        public SHeartRateMonitor createFromParcel(Parcel in) {
            return new SHeartRateMonitor();
        }

        public SHeartRateMonitor[] newArray(int size) {
            return new SHeartRateMonitor[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
