/*
 * Holds a snapshot of watch settings and carries it across Binder as a Parcelable. Values come in
 * through initSettingsSetup or the setters. writeToParcel flattens them, and CREATOR rebuilds a
 * copy through the Parcel constructor, which hands off to readFromParcel. Boolean fields travel as
 * the strings "true" or "false", while ints and strings travel as themselves. readFromParcel must
 * therefore read the twelve values in exactly the order writeToParcel writes them; adding,
 * removing or moving a field on only one side shifts every later value.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingsSetup implements Parcelable {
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

    public void setSettingsSetupInfo() {
    }

    /**
     * Sets all twelve fields in one call. The parameters map by position onto the fields in
     * declaration order, so mode, data and color end up in mBGMode, mBGData and mBGColor.
     */
    public void initSettingsSetup(boolean smartrelay, String wakeup, boolean alwayscon,
                                  boolean musiccontroller, String pdpressing, int clockcolor,
                                  boolean contacts, boolean logs, boolean safety,
                                  int mode, String data, String color) {
        mSmartRelay = smartrelay;
        mWakeupbygesture = wakeup;
        mAlwaysOnClock = alwayscon;
        mMusicController = musiccontroller;
        mPowerkeyDoublePressing = pdpressing;
        mClockColor = clockcolor;
        mContacts = contacts;
        mLogs = logs;
        mSafety = safety;
        mBGMode = mode;
        mBGData = data;
        mBGColor = color;
    }

    public static final Creator<SettingsSetup> CREATOR = new Creator<SettingsSetup>() {
        @Override
        public SettingsSetup createFromParcel(Parcel source) {
            return new SettingsSetup(source);
        }

        @Override
        public SettingsSetup[] newArray(int size) {
            return new SettingsSetup[size];
        }
    };

    /**
     * Used by CREATOR. Every field is filled from the parcel alone, so the parcel must hold the
     * layout that writeToParcel produces.
     */
    protected SettingsSetup(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Leaves booleans false, ints 0 and strings null until initSettingsSetup or the setters fill
     * them.
     */
    public SettingsSetup() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written with String.valueOf, which gives "true" or "false". It is read
        // back with Boolean.valueOf, which yields true only for "true", ignoring case.
        dest.writeString(String.valueOf(mSmartRelay));
        // String.valueOf on a String turns null into the text "null", so a null wakeup value comes
        // back from readFromParcel as that four-letter string. mPowerkeyDoublePressing, mBGData
        // and mBGColor are written directly, so a null in them reads back as null.
        dest.writeString(String.valueOf(mWakeupbygesture));
        dest.writeString(String.valueOf(mAlwaysOnClock));
        dest.writeString(String.valueOf(mMusicController));
        dest.writeString(mPowerkeyDoublePressing);
        dest.writeInt(mClockColor);
        dest.writeString(String.valueOf(mContacts));
        dest.writeString(String.valueOf(mLogs));
        dest.writeString(String.valueOf(mSafety));
        dest.writeInt(mBGMode);
        dest.writeString(mBGData);
        dest.writeString(mBGColor);
    }

    public void readFromParcel(Parcel source) {
        // Mirrors the write order one for one. A null or unrecognised boolean string parses as
        // false.
        mSmartRelay = Boolean.valueOf(source.readString());
        mWakeupbygesture = source.readString();
        mAlwaysOnClock = Boolean.valueOf(source.readString());
        mMusicController = Boolean.valueOf(source.readString());
        mPowerkeyDoublePressing = source.readString();
        mClockColor = source.readInt();
        mContacts = Boolean.valueOf(source.readString());
        mLogs = Boolean.valueOf(source.readString());
        mSafety = Boolean.valueOf(source.readString());
        mBGMode = source.readInt();
        mBGData = source.readString();
        mBGColor = source.readString();
    }

    public boolean getSmart() {
        return mSmartRelay;
    }

    public void setSmart(boolean smartrelay) {
        this.mSmartRelay = smartrelay;
    }

    //wakeupbygesture
    public String getWakeup() {
        return mWakeupbygesture;
    }

    public void setWakeup(String wakeup) {
        this.mWakeupbygesture = wakeup;
    }

    //AlwaysOnClock
    public boolean getAlwayscOnClock() {
        return mAlwaysOnClock;
    }

    public void setAlwayscOnClock(boolean alwayson) {
        this.mAlwaysOnClock = alwayson;
    }

    //MusicController
    public boolean getMusicController() {
        return mMusicController;
    }

    public void setMusicController(boolean mmusiccontroller) {
        this.mMusicController = mmusiccontroller;
    }

    //Powerkey Double Pressing
    public String getPDPressing() {
        return mPowerkeyDoublePressing;
    }

    public void setPDPressing(String pdpressing) {
        this.mPowerkeyDoublePressing = pdpressing;
    }

    //Clock Color
    public int getClockColor() {
        return mClockColor;
    }

    public void setClockColor(int color) {
        this.mClockColor = color;
    }

    public boolean getContacts() {
        return mContacts;
    }

    public void setContacts(boolean contacts) {
        this.mContacts = contacts;
    }

    public boolean getLogs() {
        return mLogs;
    }

    public void setLogs(boolean logs) {
        this.mLogs = logs;
    }

    public boolean getSafety() {
        return mSafety;
    }

    public void setSafety(boolean safety) {
        this.mSafety = safety;
    }

    public void setBGMode(int mode) {
        this.mBGMode = mode;
    }

    public int getBGMode() {
        return mBGMode;
    }

    public void setBGData(String data) {
        this.mBGData = data;
    }

    public String getBGData() {
        return mBGData;
    }

    public void setBGColor(String color) {
        this.mBGColor = color;
    }

    public String getBGColor() {
        return mBGColor;
    }
}
