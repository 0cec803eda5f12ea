/*
 * Parcelable value carrying one exercise result: an end time, a distance and three integer ETE
 * figures for training-load peak, maximal MET and resource recovery. Instances are filled through
 * the field constructor or the setters and written with writeToParcel. CREATOR rebuilds them
 * through the Parcel constructor, which reads the fields back in the same order they were written.
 */
package com.samsung.android.wms.service.health.structure;

import android.os.Parcel;
import android.os.Parcelable;

public class CoachingExerciseResult implements Parcelable {

    private long mEndTime;
    private double mDistance;
    private int mETEtrainingLoadPeak;
    private int mETEmaximalMET;
    private int mETEresourceRecovery;

    public String toString() {
        return "SCoachingExerciseResult:::  EndTime : " + mEndTime + " Distance : " + mDistance + " ETEtrainingLoadPeak : " + mETEtrainingLoadPeak + " ETEmaximalMET : " + mETEmaximalMET + " mETEresourceRecovery : " + mETEresourceRecovery;
    }

    public CoachingExerciseResult() {
    }

    /**
     * The last parameter has the same name as the field, so the field is set through this.
     */
    public CoachingExerciseResult(long EndTime, double Distance, int ETEtrainingLoadPeak, int ETEmaximalMET, int mETEresourceRecovery) {
        mEndTime = EndTime;
        mDistance = Distance;
        mETEtrainingLoadPeak = ETEtrainingLoadPeak;
        mETEmaximalMET = ETEmaximalMET;
        this.mETEresourceRecovery = mETEresourceRecovery;
    }

    public CoachingExerciseResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns 0 because the parcel holds only primitives and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The order is long, double, then three ints; readFromParcel must read in the same order, or
     * values land in the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mEndTime);
        dest.writeDouble(mDistance);
        dest.writeInt(mETEtrainingLoadPeak);
        dest.writeInt(mETEmaximalMET);
        dest.writeInt(mETEresourceRecovery);
    }

    private void readFromParcel(Parcel in) {
        mEndTime = in.readLong();
        mDistance = in.readDouble();
        mETEtrainingLoadPeak = in.readInt();
        mETEmaximalMET = in.readInt();
        mETEresourceRecovery = in.readInt();
    }

    /**
     * Used by Parcel to rebuild instances; createFromParcel delegates to the Parcel constructor,
     * and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<CoachingExerciseResult> CREATOR =
            new Parcelable.Creator<CoachingExerciseResult>() {
                public CoachingExerciseResult createFromParcel(Parcel in) {
                    return new CoachingExerciseResult(in);
                }

                public CoachingExerciseResult[] newArray(int size) {
                    return new CoachingExerciseResult[size];
                }
            };

    public long getEndTime() {
        return mEndTime;
    }

    public double getDistance() {
        return mDistance;
    }

    public int getETEtrainingLoadPeak() {
        return mETEtrainingLoadPeak;
    }

    public int getETEmaximalMET() {
        return mETEmaximalMET;
    }

    public int getETEresourceRecovery() {
        return mETEresourceRecovery;
    }

    public void setEndTime(long EndTime) {
        mEndTime = EndTime;
    }

    public void setDistance(double Distance) {
        mDistance = Distance;
    }

    public void setETEtrainingLoadPeak(int ETEtrainingLoadPeak) {
        mETEtrainingLoadPeak = ETEtrainingLoadPeak;
    }

    public void setETEmaximalMET(int ETEmaximalMET) {
        mETEmaximalMET = ETEmaximalMET;
    }

    /**
     * The parameter shadows the field, so the assignment needs this.
     */
    public void setETEresourceRecovery(int mETEresourceRecovery) {
        this.mETEresourceRecovery = mETEresourceRecovery;
    }
}
