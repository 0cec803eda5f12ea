/*
 * Parcelable value holding a user exercise's end time, duration and calories, with getters,
 * setters and a Parcel round trip through writeToParcel, readFromParcel and CREATOR.
 */
package com.samsung.android.wms.service.health.structure;

import android.os.Parcel;
import android.os.Parcelable;

public class CoachingUserExercise implements Parcelable {

    private long mEndTime;
    private long mDuration;
    private double mCalories;

    public long getEndTime() {
        return mEndTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public double getCalories() {
        return mCalories;
    }

    public void setEndTime(long EndTime) {
        mEndTime = EndTime;
    }

    public void setDuration(long Duration) {
        mDuration = Duration;
    }

    public void setCalories(double Calories) {
        mCalories = Calories;
    }

    /**
     * Values and labels are joined without separators, so an end time of 5 and a duration of 10
     * print as EndTime: 5Duration: 10.
     */
    public String toString() {
        return "SCoachingUserExercise:::" + "EndTime: " + mEndTime + "Duration: " + mDuration + "Calories :" + mCalories;
    }

    public CoachingUserExercise(long EndTime, long Duration, double Calories) {
        mEndTime = EndTime;
        mDuration = Duration;
        mCalories = Calories;
    }

    public CoachingUserExercise() {
    }

    public CoachingUserExercise(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Rebuilds instances from a Parcel through the Parcel constructor; newArray returns an array
     * of nulls.
     */
    public static final Parcelable.Creator<CoachingUserExercise> CREATOR
            = new Parcelable.Creator<CoachingUserExercise>() {
        public CoachingUserExercise createFromParcel(Parcel in) {
            return new CoachingUserExercise(in);
        }

        public CoachingUserExercise[] newArray(int size) {
            return new CoachingUserExercise[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes long, long, then double; readFromParcel reads in this exact order, so both methods
     * must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mEndTime);
        dest.writeLong(mDuration);
        dest.writeDouble(mCalories);

    }

    /**
     * Called only from the Parcel constructor; each read moves the parcel position forward.
     */
    private void readFromParcel(Parcel in) {
        mEndTime = in.readLong();
        mDuration = in.readLong();
        mCalories = in.readDouble();
    }
}
