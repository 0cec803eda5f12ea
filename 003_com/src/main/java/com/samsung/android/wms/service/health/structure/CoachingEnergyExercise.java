/*
 * Parcelable record of one coached energy exercise, read back through getters only. writeToParcel
 * and readFromParcel use the same order (long, long, int, double), so a parcel written by one
 * instance rebuilds the same values through CREATOR. Changing one order without the other shifts
 * every field that follows.
 */
package com.samsung.android.wms.service.health.structure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable carrier for one coached energy exercise: end time, duration, training load peak and calories.
 */
public class CoachingEnergyExercise implements Parcelable {

    private long mEndTime;
    private long mDuration;
    private int mETEtrainingLoadPeak;
    private double mCalories;

    public long getEndTime() {
        return mEndTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public int getETEtrainingLoadPeak() {
        return mETEtrainingLoadPeak;
    }

    public double getCalories() {
        return mCalories;
    }

    /**
     * This is the only constructor and it reads from a parcel, so instances come only from CREATOR
     * or other parcel-reading code.
     */
    public CoachingEnergyExercise(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<CoachingEnergyExercise> CREATOR
            = new Parcelable.Creator<CoachingEnergyExercise>() {
        public CoachingEnergyExercise createFromParcel(Parcel in) {
            return new CoachingEnergyExercise(in);
        }

        public CoachingEnergyExercise[] newArray(int size) {
            return new CoachingEnergyExercise[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay the same as the read order in readFromParcel.
        dest.writeLong(mEndTime);
        dest.writeLong(mDuration);
        dest.writeInt(mETEtrainingLoadPeak);
        dest.writeDouble(mCalories);
    }

    /**
     * The fields are read in the exact order written: end time, duration, training load peak,
     * calories.
     */
    private void readFromParcel(Parcel in) {
        mEndTime = in.readLong();
        mDuration = in.readLong();
        mETEtrainingLoadPeak = in.readInt();
        mCalories = in.readDouble();
    }
}
