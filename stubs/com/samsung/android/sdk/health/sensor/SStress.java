/*
 * STAND-IN for the health app's sensor SDK (com.samsung.android.sdk.health.sensor), which ships with
 * the health app, a host this project lacks: one stress record, handed to the health app as a Parcelable in
 * broadcast extras. Public fields the pedometer connectors set and read; it carries them within the
 * process only (nothing is written to a Parcel).
 */
package com.samsung.android.sdk.health.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class SStress implements Parcelable {
    public long time;
    public int state;

    public static final Creator<SStress> CREATOR = new Creator<SStress>() {
        // Reads nothing, so a record rebuilt from a Parcel has time and state at zero, where the
        // SDK's class restores both.
        public SStress createFromParcel(Parcel in) {
            return new SStress();
        }

        public SStress[] newArray(int size) {
            return new SStress[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
