/*
 * STAND-IN for the health app's sensor SDK (com.samsung.android.sdk.health.sensor), which ships with
 * the health app, a host this project lacks: one route point, handed to the health app as a Parcelable in
 * broadcast extras. Public fields the pedometer connectors set and read; it carries them within the
 * process only (nothing is written to a Parcel).
 */
package com.samsung.android.sdk.health.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class SLocation implements Parcelable {
    public long time;
    public double latitude;
    public double longitude;
    public double altitude;
    public float speed;
    public SExtra extra;

    public static final Creator<SLocation> CREATOR = new Creator<SLocation>() {
        // Reads nothing, so a point rebuilt from a Parcel has zero numbers and a null extra, where
        // the SDK's class restores them.
        public SLocation createFromParcel(Parcel in) {
            return new SLocation();
        }

        public SLocation[] newArray(int size) {
            return new SLocation[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
