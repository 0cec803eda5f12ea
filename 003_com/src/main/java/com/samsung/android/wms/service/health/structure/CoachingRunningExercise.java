/*
 * Parcelable record of one coached run, read back through getters only. writeToParcel and
 * readFromParcel share one order (long, int, double, int), and CREATOR rebuilds an instance from a
 * parcel through the parcel constructor. A change to either order without the other corrupts every
 * field that follows.
 */
package com.samsung.android.wms.service.health.structure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable carrier for one coached run: end time, duration, distance and training load peak.
 */
public class CoachingRunningExercise implements Parcelable {

    private long mEndTime;
    /**
     * Duration is an int here, written with writeInt, while the energy record uses a long, so the
     * two parcel layouts are not interchangeable.
     */
    private int mDuration;
    private double mDistance;
    private int mETEtrainingLoadPeak;

    public long getEndTime() {
        return mEndTime;
    }

    public int getDuration() {
        return mDuration;
    }

    public double getDistance() {
        return mDistance;
    }

    public int getETEtrainingLoadPeak() {
        return mETEtrainingLoadPeak;
    }

    /**
     * This is the only constructor, so instances exist only as read from a parcel.
     */
    public CoachingRunningExercise(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<CoachingRunningExercise> CREATOR
            = new Parcelable.Creator<CoachingRunningExercise>() {
        public CoachingRunningExercise createFromParcel(Parcel in) {
            return new CoachingRunningExercise(in);
        }

        public CoachingRunningExercise[] newArray(int size) {
            return new CoachingRunningExercise[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay the same as the read order in readFromParcel.
        dest.writeLong(mEndTime);
        dest.writeInt(mDuration);
        dest.writeDouble(mDistance);
        dest.writeInt(mETEtrainingLoadPeak);
    }

    private void readFromParcel(Parcel in) {
        mEndTime = in.readLong();
        mDuration = in.readInt();
        mDistance = in.readDouble();
        mETEtrainingLoadPeak = in.readInt();
    }
}
