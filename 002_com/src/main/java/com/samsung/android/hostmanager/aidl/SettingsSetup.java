/*
 * Bundles twelve watch setup values (seven flags, three strings beyond the flags, and two
 * integers) and transfers them as an Android Parcelable. An instance is either created empty and
 * filled through initSettingsSetup or the setters, or rebuilt by CREATOR from a Parcel.
 * writeToParcel and readFromParcel walk the twelve fields in the same order and with the same
 * Parcel types, so adding, removing or reordering a field means editing both in step. Booleans
 * travel as the strings "true" or "false" rather than as bytes.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingsSetup implements Parcelable {

    public void setSettingsSetupInfo() {
    }

    /**
     * Overwrites all twelve fields in one call; the parameter order follows the field order used
     * by the parcel methods, which makes it easy to check against them.
     */
    public void initSettingsSetup(boolean SmartRelay, String Wakeupbygesture, boolean AlwaysOnClock,
                                 boolean MusicController, String PowerkeyDoublePressing, int ClockColor,
                                 boolean Contacts, boolean Logs, boolean Safety, int BGMode,
                                 String BGData, String BGColor) {

        mSmartRelay = SmartRelay;
        mWakeupbygesture = Wakeupbygesture;
        mAlwaysOnClock = AlwaysOnClock;
        mMusicController = MusicController;
        mPowerkeyDoublePressing = PowerkeyDoublePressing;
        mClockColor = ClockColor;
        mContacts = Contacts;
        mLogs = Logs;
        mSafety = Safety;
        mBGMode = BGMode;
        mBGData = BGData;
        mBGColor = BGColor;
    }

    private boolean mSmartRelay;
    private String mWakeupbygesture;
    private boolean mAlwaysOnClock;
    private boolean mMusicController;
    private String mPowerkeyDoublePressing;
    private int mClockColor;
    private boolean mContacts;
    private boolean mLogs;
    private boolean mSafety;
    private int mBGMode;
    private String mBGData;
    private String mBGColor;

    /** During parceling the above objects will be filled based on the data received so cannot be final data type.*/

    protected SettingsSetup(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Leaves every boolean false, both ints 0 and every string null until initSettingsSetup or the
     * setters fill them.
     */
    public SettingsSetup() {

    }

    public void readFromParcel(Parcel in) {
        // Boolean.valueOf returns true only for the text "true" in any letter case; null or any
        // other text, such as "1", yields false, so writer and reader must agree on String.valueOf
        // output.
        mSmartRelay = Boolean.valueOf(in.readString());
        mWakeupbygesture = in.readString();
        mAlwaysOnClock = Boolean.valueOf(in.readString());
        mMusicController = Boolean.valueOf(in.readString());
        mPowerkeyDoublePressing = in.readString();
        // readInt here and at the BGMode read must line up with the two writeInt calls; reading a
        // string where an int was written would shift every later field.
        mClockColor = in.readInt();
        mContacts = Boolean.valueOf(in.readString());
        mLogs = Boolean.valueOf(in.readString());
        mSafety = Boolean.valueOf(in.readString());
        mBGMode = in.readInt();
        mBGData = in.readString();
        mBGColor = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // A true flag is written as the string "true", which Boolean.valueOf turns back into true
        // on read.
        out.writeString(String.valueOf(mSmartRelay));
        // Unlike the other string fields, this one goes through String.valueOf, so a null value is
        // written, and later read back, as the four-letter text "null".
        out.writeString(String.valueOf(mWakeupbygesture));
        out.writeString(String.valueOf(mAlwaysOnClock));
        out.writeString(String.valueOf(mMusicController));
        // This and the two background strings are written as they are, and Parcel carries a null
        // string through so readFromParcel gets null back.
        out.writeString(mPowerkeyDoublePressing);
        out.writeInt(mClockColor);
        out.writeString(String.valueOf(mContacts));
        out.writeString(String.valueOf(mLogs));
        out.writeString(String.valueOf(mSafety));
        out.writeInt(mBGMode);
        out.writeString(mBGData);
        out.writeString(mBGColor);

    }

    /**
     * The Android Parcelable contract finds this static field by name to rebuild instances;
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<SettingsSetup> CREATOR = new Parcelable.Creator<SettingsSetup>() {
        public SettingsSetup createFromParcel(Parcel source) {
            return new SettingsSetup(source);
        }

        public SettingsSetup[] newArray(int size) {
            return new SettingsSetup[size];
        }
    };

    public boolean getSmart() {
        return mSmartRelay;
    }

    public void setSmart(boolean mSmart) {
        this.mSmartRelay = mSmart;
    }

    public String getWakeup() {
        return mWakeupbygesture;
    }

    public void setWakeup(String mWakeup) {
        this.mWakeupbygesture = mWakeup;
    }

    public boolean getAlwayscOnClock() {
        return mAlwaysOnClock;
    }

    public void setAlwayscOnClock(boolean mAlwayscOnClock) {
        this.mAlwaysOnClock = mAlwayscOnClock;
    }

    public boolean getMusicController() {
        return mMusicController;
    }

    public void setMusicController(boolean mMusicController) {
        this.mMusicController = mMusicController;
    }

    public String getPDPressing() {
        return mPowerkeyDoublePressing;
    }

    public void setPDPressing(String mPDPressing) {
        this.mPowerkeyDoublePressing = mPDPressing;
    }

    public int getClockColor() {
        return mClockColor;
    }

    public void setClockColor(int mClockColor) {
        this.mClockColor = mClockColor;
    }

    public boolean getContacts() {
        return mContacts;
    }

    public void setContacts(boolean mContacts) {
        this.mContacts = mContacts;
    }

    public boolean getLogs() {
        return mLogs;
    }

    public void setLogs(boolean mLogs) {
        this.mLogs = mLogs;
    }

    public boolean getSafety() {
        return mSafety;
    }

    public void setSafety(boolean mSafety) {
        this.mSafety = mSafety;
    }

    public void setBGMode(int mBGMode) {
        this.mBGMode = mBGMode;
    }
    public int getBGMode() {
        return mBGMode;
    }

    public void setBGData(String mBGData) {
        this.mBGData = mBGData;
    }
    public String getBGData() {
        return mBGData;
    }

    public void setBGColor(String mBGColor) {
        this.mBGColor = mBGColor;
    }
    public String getBGColor() {
        return mBGColor;
    }
}
