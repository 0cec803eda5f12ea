/*
 * STAND-IN for the health app's sensor SDK (com.samsung.android.sdk.health.sensor), which ships with
 * the health app, a host this project lacks: one pedometer record (steps, distance, calories, speed at a time), handed to the health app as a Parcelable in
 * broadcast extras. Public fields the pedometer connectors set and read; it carries them within the
 * process only (nothing is written to a Parcel).
 */
package com.samsung.android.sdk.health.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class SPedometer implements Parcelable {
    public long time;
    public double distance;
    public double calories;
    public double speed;
    public int totalStep;
    public int walkStep;
    public int runStep;

    public static final Creator<SPedometer> CREATOR = new Creator<SPedometer>() {
        // Reads nothing, so a record rebuilt from a Parcel has every count and measure at zero,
        // where the SDK's class restores them.
        public SPedometer createFromParcel(Parcel in) {
            return new SPedometer();
        }

        public SPedometer[] newArray(int size) {
            return new SPedometer[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
