/*
 * STAND-IN for the health app's sensor SDK (com.samsung.android.sdk.health.sensor), which ships with
 * the health app, a host this project lacks: one coached exercise result, handed to the health app as a Parcelable in
 * broadcast extras. Public fields the pedometer connectors set and read; it carries them within the
 * process only (nothing is written to a Parcel).
 */
package com.samsung.android.sdk.health.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class SCoachingResult implements Parcelable {
    public long endTime;
    public double distance;
    public int eteTrainingLoadPeak;
    public int eteMaxMET;
    public int eteResourceRecovery;

    public static final Creator<SCoachingResult> CREATOR = new Creator<SCoachingResult>() {
        public SCoachingResult createFromParcel(Parcel in) {
            return new SCoachingResult();
        }

        public SCoachingResult[] newArray(int size) {
            return new SCoachingResult[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
