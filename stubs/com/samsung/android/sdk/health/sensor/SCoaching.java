/*
 * STAND-IN for the health app's sensor SDK (com.samsung.android.sdk.health.sensor), which ships with
 * the health app, a host this project lacks: the coaching variables, handed to the health app as a Parcelable in
 * broadcast extras. Public fields the pedometer connectors set and read; it carries them within the
 * process only (nothing is written to a Parcel).
 */
package com.samsung.android.sdk.health.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class SCoaching implements Parcelable {
    public char ac;
    public char maxHeartRate;
    public long maxMET;
    public int recourceRecovery;
    public long startDate;
    public int trainingLevel;
    public long lastTrainingLevelUpdate;
    public int previousTrainingLevel;
    public int previousToPreviousTrainingLevel;
    public int latestFeedbackPhraseNumber;
    public long latestExerciseTime;

    public static final Creator<SCoaching> CREATOR = new Creator<SCoaching>() {
        public SCoaching createFromParcel(Parcel in) {
            return new SCoaching();
        }

        public SCoaching[] newArray(int size) {
            return new SCoaching[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
