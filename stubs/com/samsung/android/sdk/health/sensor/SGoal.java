/*
 * STAND-IN for the health app's sensor SDK (com.samsung.android.sdk.health.sensor), which ships with
 * the health app, a host this project lacks: a step goal and when it was set, handed to the health app as a Parcelable in
 * broadcast extras. Public fields the pedometer connectors set and read; it carries them within the
 * process only (nothing is written to a Parcel).
 */
package com.samsung.android.sdk.health.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class SGoal implements Parcelable {
    public long time;
    public int goal;

    public static final Creator<SGoal> CREATOR = new Creator<SGoal>() {
        // Reads nothing, so an SGoal rebuilt from a Parcel has time and goal at zero, where the
        // SDK's class restores both.
        public SGoal createFromParcel(Parcel in) {
            return new SGoal();
        }

        public SGoal[] newArray(int size) {
            return new SGoal[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
