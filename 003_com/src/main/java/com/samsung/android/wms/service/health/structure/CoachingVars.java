/*
 * Parcelable record of coaching state: AC, maximal heart rate and MET, a recovery figure, a start
 * date, the current and two earlier training levels with the time of the last level change, the
 * latest feedback phrase number and the latest exercise time. The fields are set by the
 * eleven-argument constructor or by the setters. They cross processes through writeToParcel and
 * readFromParcel, which share one fixed order. The two char fields are narrowed to a single byte
 * in the parcel and widened back in two different ways, so their usable ranges differ.
 */
package com.samsung.android.wms.service.health.structure;

import android.os.Parcel;
import android.os.Parcelable;

public class CoachingVars implements Parcelable {

    private int mAC;
    /**
     * Kept as a char but parceled as one byte, so only 0 to 255 survive a round trip. writeByte
     * keeps the low 8 bits and the read masks them back unsigned, so 200 returns as 200.
     */
    private char mMaxHr;
    private long mMaxMET;
    private int mRecourceRecovery;
    private long mStartDate;
    private int mTrainingLevel;
    private long mLastTrainingLevelUpdate;
    private int mPreviousToPreviousTrainingLevel;
    private int mPreviousTrainingLevel;
    /**
     * Parceled as one byte and read sign-extended: 0 to 127.
     */
    private char mLatestFeedbackPhraseNumber;
    private long mLatestExerciseTime;

    public int getAC() {
        return mAC;
    }

    /**
     * Returns the raw char; read as a number it can be 0 to 65535, though only 0 to 255 survive
     * parceling.
     */
    public char getMaxHr() {
        return mMaxHr;
    }

    public long getMaxMET() {
        return mMaxMET;
    }

    public int getRecourceRecovery() {
        return mRecourceRecovery;
    }

    public long getStartDate() {
        return mStartDate;
    }

    public int getTrainingLevel() {
        return mTrainingLevel;
    }

    public long getLastTrainingLevelUpdate() {
        return mLastTrainingLevelUpdate;
    }

    public int getPreviousToPreviousTrainingLevel() {
        return mPreviousToPreviousTrainingLevel;
    }

    public int getPreviousTrainingLevel() {
        return mPreviousTrainingLevel;
    }

    public char getLatestFeedbackPhraseNumber() {
        return mLatestFeedbackPhraseNumber;
    }

    public long getLatestExerciseTime() {
        return mLatestExerciseTime;
    }

    public void setAC(int AC) {
        mAC = AC;
    }

    /**
     * No range check: a value above 255 stays whole in memory but loses its upper bits when
     * parceled.
     */
    public void setMaxHr(char MaxHr) {
        mMaxHr = MaxHr;
    }

    public void setMaxMET(long MaxMET) {
        mMaxMET = MaxMET;
    }

    public void setRecourceRecovery(int RecourceRecovery) {
        mRecourceRecovery = RecourceRecovery;
    }

    public void setStartDate(long StartDate) {
        mStartDate = StartDate;
    }

    public void setTrainingLevel(int TrainingLevel) {
        mTrainingLevel = TrainingLevel;
    }

    public void setLastTrainingLevelUpdate(long LastTrainingLevelUpdate) {
        mLastTrainingLevelUpdate = LastTrainingLevelUpdate;
    }

    public void setPreviousToPreviousTrainingLevel(int PreviousToPreviousTrainingLevel) {
        mPreviousToPreviousTrainingLevel = PreviousToPreviousTrainingLevel;
    }

    public void setPreviousTrainingLevel(int PreviousTrainingLevel) {
        mPreviousTrainingLevel = PreviousTrainingLevel;
    }

    /**
     * Not checked either; only 0 to 127 come back unchanged after a parcel round trip.
     */
    public void setLatestFeedbackPhraseNumber(char LatestFeedbackPhraseNumber) {
        mLatestFeedbackPhraseNumber = LatestFeedbackPhraseNumber;
    }

    public void setLatestExerciseTime(long LatestExerciseTime) {
        mLatestExerciseTime = LatestExerciseTime;
    }

    public String toString() {
        // Both char fields are cast to byte here, so a max heart rate of 200 prints as -56.
        return "SCoachingVars:::  AC : " + mAC + " MaxHr : " + (byte) mMaxHr + " MaxMET : " + mMaxMET + " RecourceRecovery : " + mRecourceRecovery + " StatrDate : " + mStartDate + " TrainingLevel : " + mTrainingLevel + " LastTrainingLevelUpdate : " + mLastTrainingLevelUpdate + " PreviousToPreviousTrainingLevel : " + mPreviousToPreviousTrainingLevel + " PreviousTrainingLevel : " + mPreviousTrainingLevel + " LatestFeedbackPhraseNumber : " + (byte) mLatestFeedbackPhraseNumber + " LatestExerciseTime : " + mLatestExerciseTime;
    }

    public CoachingVars() {
    }

    /**
     * Stores every argument as given; the char values are narrowed only when they are written to a
     * Parcel.
     */
    public CoachingVars(int AC, char MaxHr, long MaxMET, int RecourceRecovery, long StartDate, int TrainingLevel, long LastTrainingLevelUpdate, int PreviousToPreviousTrainingLevel, int PreviousTrainingLevel, char LatestFeedbackPhraseNumber, long LatestExerciseTime) {
        mAC = AC;
        mMaxHr = MaxHr;
        mMaxMET = MaxMET;
        mRecourceRecovery = RecourceRecovery;
        mStartDate = StartDate;
        mTrainingLevel = TrainingLevel;
        mLastTrainingLevelUpdate = LastTrainingLevelUpdate;
        mPreviousToPreviousTrainingLevel = PreviousToPreviousTrainingLevel;
        mPreviousTrainingLevel = PreviousTrainingLevel;
        mLatestFeedbackPhraseNumber = LatestFeedbackPhraseNumber;
        mLatestExerciseTime = LatestExerciseTime;
    }

    public CoachingVars(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is int, byte, long, int, long, int, long, int, int, byte, long; readFromParcel
     * must mirror it exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAC);
        // The byte cast keeps the low 8 bits, so char 300 (0x12C) is written as 44 (0x2C).
        dest.writeByte((byte) mMaxHr);
        dest.writeLong(mMaxMET);
        dest.writeInt(mRecourceRecovery);
        dest.writeLong(mStartDate);
        dest.writeInt(mTrainingLevel);
        dest.writeLong(mLastTrainingLevelUpdate);
        dest.writeInt(mPreviousToPreviousTrainingLevel);
        dest.writeInt(mPreviousTrainingLevel);
        // Same narrowing as for the max heart rate; values above 127 are written as negative
        // bytes.
        dest.writeByte((byte) mLatestFeedbackPhraseNumber);
        dest.writeLong(mLatestExerciseTime);

    }

    private void readFromParcel(Parcel in) {
        mAC = in.readInt();
        // Masking to the low 8 bits stops the cast to char from sign-extending, so -56 becomes 200.
        mMaxHr = (char) (in.readByte() & 0xFF);
        mMaxMET = in.readLong();
        mRecourceRecovery = in.readInt();
        mStartDate = in.readLong();
        mTrainingLevel = in.readInt();
        mLastTrainingLevelUpdate = in.readLong();
        mPreviousToPreviousTrainingLevel = in.readInt();
        mPreviousTrainingLevel = in.readInt();
        // There is no mask here, so a negative byte sign-extends: 200 is written as -56 and read
        // back as char 65480.
        mLatestFeedbackPhraseNumber = (char) in.readByte();
        mLatestExerciseTime = in.readLong();
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<CoachingVars> CREATOR
            = new Parcelable.Creator<CoachingVars>() {
        public CoachingVars createFromParcel(Parcel in) {
            return new CoachingVars(in);
        }

        public CoachingVars[] newArray(int size) {
            return new CoachingVars[size];
        }
    };
}
