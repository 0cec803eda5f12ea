/*
 * Holds eleven device setting values, eight booleans, two ints and two strings, and passes them as
 * a Parcelable. Values are set together through initSettingsSetup or one at a time through the
 * paired setters. writeToParcel writes each boolean as its text form rather than as a byte, and
 * readFromParcel parses that text back. The two methods must therefore keep both the same order
 * and the same encoding for each field.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingsSetup implements Parcelable{

    private boolean mSmartRelay;
    private boolean mWakeupbygesture;
    private boolean mAlwaysOnClock;
    private boolean mMusicController;
    private String mPowerkeyDoublePressing;
    private int mClockColor;
    private boolean mContacts;
    private boolean mLogs;
    private boolean mSafety;
    private int mBGMode;
    private String mBGData;

    public SettingsSetup (){ }

    public void setSettingsSetupInfo(){}

    /**
     * Assigns all eleven fields in one call. The parameters share the field names, so the this.
     * prefix is needed to reach the fields.
     */
    public void initSettingsSetup(boolean mSmartRelay,
            boolean mWakeupbygesture,
            boolean mAlwaysOnClock,
            boolean mMusicController,
            String mPowerkeyDoublePressing,
            int mClockColor,
            boolean mContacts,
            boolean mLogs,
            boolean mSafety,
            int mBGMode,
            String mBGData
            ){
        this.mSmartRelay = mSmartRelay;
        this.mWakeupbygesture = mWakeupbygesture;
        this.mAlwaysOnClock = mAlwaysOnClock;
        this.mMusicController = mMusicController;
        this.mPowerkeyDoublePressing = mPowerkeyDoublePressing;
        this.mClockColor = mClockColor;
        this.mContacts = mContacts;
        this.mLogs = mLogs;
        this.mSafety = mSafety;
        this.mBGMode = mBGMode;
        this.mBGData = mBGData;
    }

    /**
     * CREATOR builds received objects through this constructor, which reads every field through
     * readFromParcel.
     */
    protected SettingsSetup(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeString(String.valueOf(mSmartRelay));
        out.writeString(String.valueOf(mWakeupbygesture));
        out.writeString(String.valueOf(mAlwaysOnClock));
        out.writeString(String.valueOf(mMusicController));
        out.writeString(mPowerkeyDoublePressing);
        out.writeInt(mClockColor);
        out.writeString(String.valueOf(mContacts));
        out.writeString(String.valueOf(mLogs));
        out.writeString(String.valueOf(mSafety));
        out.writeInt(mBGMode);
        out.writeString(mBGData);
    }

    /**
     * Boolean.valueOf(String) yields true only for "true" in any letter case. A null or any other
     * string yields false, and the result is unboxed into the primitive field. Changing
     * writeToParcel to write bytes without changing these reads would misalign every later field.
     */
    public void readFromParcel(Parcel in) {
        this.mSmartRelay = Boolean.valueOf(in.readString());
        this.mWakeupbygesture = Boolean.valueOf(in.readString());
        this.mAlwaysOnClock = Boolean.valueOf(in.readString());
        this.mMusicController = Boolean.valueOf(in.readString());
        this.mPowerkeyDoublePressing = in.readString();
        this.mClockColor = in.readInt();
        this.mContacts = Boolean.valueOf(in.readString());
        this.mLogs = Boolean.valueOf(in.readString());
        this.mSafety = Boolean.valueOf(in.readString());
        this.mBGMode = in.readInt();
        this.mBGData = in.readString();
    }

    public static final Parcelable.Creator<SettingsSetup> CREATOR = new Parcelable.Creator<SettingsSetup>() {

        @Override
        public SettingsSetup createFromParcel(Parcel source) {
            return new SettingsSetup(source);
        }

        @Override
        public SettingsSetup[] newArray(int size) {
            return new SettingsSetup[size];
        }
    };

    public boolean getSmart(){return mSmartRelay; }
    public void setSmart(boolean smart){this.mSmartRelay= smart;}

    public boolean getWakeup(){return mWakeupbygesture; }
    public void setWakeup(boolean wakeup){ this.mWakeupbygesture= wakeup;}

    /**
     * Getter and setter for mAlwaysOnClock.
     */
    public boolean getAlwayscOnClock(){return mAlwaysOnClock; }
    public void setAlwayscOnClock(boolean alwaysOnClock){this.mAlwaysOnClock = alwaysOnClock;}

    public boolean getMusicController(){return mMusicController; }
    public void setMusicController(boolean musicController){this.mMusicController = musicController;}

    /**
     * Getter and setter for mPowerkeyDoublePressing, which is stored as a free string with no
     * check on its value.
     */
    public String getPDPressing(){return mPowerkeyDoublePressing; }
    public void setPDPressing(String pdPressing){this.mPowerkeyDoublePressing = pdPressing;}

    public int getClockColor(){return mClockColor; }
    public void setClockColor(int clockColor){this.mClockColor = clockColor;}

    public boolean getContacts(){return mContacts; }
    public void setContacts(boolean contacts){this.mContacts= contacts;}

    public boolean getLogs(){return mLogs; }
    public void setLogs(boolean logs){this.mLogs= logs;}

    public boolean getSafety(){return mSafety; }
    public void setSafety(boolean safety){this.mSafety= safety;}

    public void setBGMode(int mode){this.mBGMode = mode;}
    public int getBGMode(){return mBGMode; }

    public void setBGData(String data){this.mBGData = data;}
    public String getBGData(){return mBGData; }

}
