/*
 * STAND-IN for the health app's sensor SDK (com.samsung.android.sdk.health.sensor), which ships with
 * the health app, a host this project lacks: one sleep record with its status samples, handed to the health app as a Parcelable in
 * broadcast extras. Public fields the pedometer connectors set and read; it carries them within the
 * process only (nothing is written to a Parcel).
 */
package com.samsung.android.sdk.health.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class SSleep implements Parcelable {
    public long startTime;
    public long endTime;
    public float efficiency;
    public int[] status;
    public long[] time;

    public static final Creator<SSleep> CREATOR = new Creator<SSleep>() {
        // Reads nothing, so a record rebuilt from a Parcel has zero times, zero efficiency and
        // null arrays, where the SDK's class restores them.
        public SSleep createFromParcel(Parcel in) {
            return new SSleep();
        }

        public SSleep[] newArray(int size) {
            return new SSleep[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
