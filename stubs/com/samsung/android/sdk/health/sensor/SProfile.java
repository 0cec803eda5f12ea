/*
 * STAND-IN for the health app's sensor SDK (com.samsung.android.sdk.health.sensor), which ships with
 * the health app, a host this project lacks: the user profile, handed to the health app as a Parcelable in
 * broadcast extras. Public fields the pedometer connectors set and read; it carries them within the
 * process only (nothing is written to a Parcel).
 */
package com.samsung.android.sdk.health.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class SProfile implements Parcelable {
    public long time;
    public int age;
    public long birthday;
    public float weight;
    public float height;
    public int gender;
    public int distanceUnit;
    public int heightUnit;
    public int weightUnit;

    public static final Creator<SProfile> CREATOR = new Creator<SProfile>() {
        // Reads nothing, so a profile rebuilt from a Parcel has every field at zero, where the
        // SDK's class restores them.
        public SProfile createFromParcel(Parcel in) {
            return new SProfile();
        }

        public SProfile[] newArray(int size) {
            return new SProfile[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
