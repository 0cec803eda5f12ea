/*
 * STAND-IN for the health app's sensor SDK (com.samsung.android.sdk.health.sensor), which ships with
 * the health app, a host this project lacks: the coaching goals of one exercise type, handed to the health app as a Parcelable in
 * broadcast extras. Public fields the pedometer connectors set and read; it carries them within the
 * process only (nothing is written to a Parcel).
 */
package com.samsung.android.sdk.health.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class SCoachingProfile implements Parcelable {
    public int type;
    public float caloryGoal;
    public float distanceGoal;
    public long timeGoal;
    public long timeStamp;
    public float trainingEffectIntensityGoal;
    public long trainingEffectTimeGoal;

    public static final Creator<SCoachingProfile> CREATOR = new Creator<SCoachingProfile>() {
        public SCoachingProfile createFromParcel(Parcel in) {
            return new SCoachingProfile();
        }

        public SCoachingProfile[] newArray(int size) {
            return new SCoachingProfile[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
