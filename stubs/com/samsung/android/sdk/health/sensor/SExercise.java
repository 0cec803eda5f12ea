/*
 * STAND-IN for the health app's sensor SDK (com.samsung.android.sdk.health.sensor), which ships with
 * the health app, a host this project lacks: one exercise record with its route, handed to the health app as a Parcelable in
 * broadcast extras. Public fields the pedometer connectors set and read; it carries them within the
 * process only (nothing is written to a Parcel).
 */
package com.samsung.android.sdk.health.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class SExercise implements Parcelable {
    public long time;
    public int type;
    public double distance;
    public double calorie;
    public long duration;
    public double heartRate;
    public int fitnessLevel;
    public android.os.Bundle extra;
    public SLocation[] location;

    public static final Creator<SExercise> CREATOR = new Creator<SExercise>() {
        public SExercise createFromParcel(Parcel in) {
            return new SExercise();
        }

        public SExercise[] newArray(int size) {
            return new SExercise[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
