/*
 * Carries a set of setup values between processes as a Parcelable: relay, clock and music flags,
 * wake-up and power-key strings, clock and background settings, and contact, log and safety flags.
 * An instance starts empty from the no-argument constructor and is filled by initSettingsSetup or
 * the setters, or it is rebuilt from a Parcel via CREATOR, whose constructor hands off to
 * readFromParcel. Booleans cross the Parcel as the strings "true" or "false" rather than as bytes.
 * writeToParcel and readFromParcel must therefore agree on both the order and the type of each
 * field.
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

    public void setSettingsSetupInfo(){}

    /**
     * Arguments map to fields by position, not by name: deviceType becomes the value getWakeup
     * returns, and mode becomes the value getPDPressing returns. Each call overwrites all twelve
     * fields.
     */
    public void initSettingsSetup(boolean isSmart, String deviceType, boolean isAlwaysClock,
            boolean isMusicController, String mode, int colorset,boolean contacts, boolean logs, boolean safety, int bgmode, String bgdata, String bgcolor){
        mSmartRelay = isSmart;
        mWakeupbygesture = deviceType;
        mAlwaysOnClock = isAlwaysClock;
        mMusicController = isMusicController;
        mPowerkeyDoublePressing = mode;
        mClockColor = colorset;
        mContacts = contacts;
        mLogs = logs;
        mSafety = safety;
        mBGMode = bgmode;
        mBGData = bgdata;
        mBGColor = bgcolor;
        
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // String.valueOf turns each boolean into "true" or "false", and readFromParcel turns it
        // back with Boolean.valueOf.
        out.writeString(String.valueOf(mSmartRelay));
        out.writeString(mWakeupbygesture);
        out.writeString(String.valueOf(mAlwaysOnClock));
        out.writeString(String.valueOf(mMusicController));
        out.writeString(mPowerkeyDoublePressing);
        out.writeInt(mClockColor);
        out.writeString(String.valueOf(mContacts));
        out.writeString(String.valueOf(mLogs));
        out.writeString(String.valueOf(mSafety));
        out.writeInt(mBGMode);
        out.writeString(mBGData);
        out.writeString(mBGColor);
    }

    protected SettingsSetup(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // Boolean.valueOf(String) gives true only for "true" in any letter case, so a null or any
        // other string reads as false; for example "TRUE" gives true and "1" gives false.
        mSmartRelay = Boolean.valueOf(in.readString());
        mWakeupbygesture = in.readString();
        mAlwaysOnClock = Boolean.valueOf(in.readString());
        mMusicController = Boolean.valueOf(in.readString());
        mPowerkeyDoublePressing = in.readString();
        // The clock colour is the first int in the stream, after five strings; reading this slot
        // as a string would misalign every later field.
        mClockColor = in.readInt(); 
        mContacts = Boolean.valueOf(in.readString());
        mLogs = Boolean.valueOf(in.readString());
        mSafety = Boolean.valueOf(in.readString()); 
        // Background mode is the second and last int, followed by the background data and colour
        // strings.
        mBGMode = in.readInt();
        mBGData = in.readString();
        mBGColor = in.readString();
    }

    public static final Parcelable.Creator<SettingsSetup> CREATOR = new Parcelable.Creator<SettingsSetup>() {
        public SettingsSetup createFromParcel(Parcel source) {
            return new SettingsSetup(source);
        }

        public SettingsSetup[] newArray(int size) {
            return new SettingsSetup[size];
        }
    };

    /**
     * Leaves the booleans false, the ints 0 and the strings null until initSettingsSetup or the
     * setters run. An empty instance still parcels, writing those values as "false", 0 and null.
     */
    public SettingsSetup() {
    }

    public boolean getSmart() {
        return mSmartRelay;
    }

    public void setSmart(boolean mSmartRelay) {
        this.mSmartRelay= mSmartRelay;
    }

    public String getWakeup() {
        return mWakeupbygesture;
    }

    public void setWakeup(String mWakeupbygesture) {
        this.mWakeupbygesture = mWakeupbygesture;
    }
    
    public boolean getAlwayscOnClock() {
        return mAlwaysOnClock;
    }

    public void setAlwayscOnClock(boolean mAlwaysOnClock) {
        this.mAlwaysOnClock = mAlwaysOnClock;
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

    public void setPDPressing(String mPowerkeyDoublePressing) {
        this.mPowerkeyDoublePressing = mPowerkeyDoublePressing;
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

    public void setContacts(boolean mCotactsMode) {
        this.mContacts = mCotactsMode;
    }
    
    public boolean getLogs() {
        return mLogs;
    }

    public void setLogs(boolean mLogsMode) {
        this.mLogs = mLogsMode;
    }
    
    public boolean getSafety() {
        return mSafety;
    }

    public void setSafety(boolean mSafetyMode) {
        this.mSafety = mSafetyMode;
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
