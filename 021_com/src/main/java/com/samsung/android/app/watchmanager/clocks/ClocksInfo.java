/*
 * Holds one clock's name, description, package and class names, image and settings file names, and
 * three flags, and carries them across a Parcel. writeToParcel and readFromParcel use the same
 * fixed order of six strings followed by three bytes, so any new field must be added to both at
 * the same place. CREATOR rebuilds an instance through readFromParcel.
 */
package com.samsung.android.app.watchmanager.clocks;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.samsung.android.app.watchmanager.BPackageInfo;

public class ClocksInfo implements Parcelable, BPackageInfo {
    private static String TAG = "Bmanager.ClockInfo";
    /**
     * Unlike the other fields, the name is public and can be set directly as well as through the
     * constructor or setClockInfo.
     */
    public String clockName;
    private String clockExplain;
    private String packageName;
    private String className;
    private String clockImageName;
    private String settingFileName;
    private boolean shownState;
    private boolean preloadClock;
    private boolean precheckSettingCondition;

    /**
     * Rebuilds instances for the Android Parcel machinery; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Parcelable.Creator<ClocksInfo> CREATOR = new Parcelable.Creator<ClocksInfo>() {
        public ClocksInfo createFromParcel(Parcel in) {
            return new ClocksInfo(in);
        }

        public ClocksInfo[] newArray(int size) {
            return new ClocksInfo[size];
        }
    };

    public ClocksInfo() {
    }

    public ClocksInfo(Parcel in) {
        readFromParcel(in);
    }

    public ClocksInfo(String name, String explain, String packageName, String className,
            String imageName, String settingFileName, boolean shownState, boolean preloadClock,
            boolean precheckSettingCondition) {
        this.clockName = name;
        this.clockExplain = explain;
        this.packageName = packageName;
        this.className = className;
        this.clockImageName = imageName;
        this.settingFileName = settingFileName;
        this.shownState = shownState;
        this.preloadClock = preloadClock;
        this.precheckSettingCondition = precheckSettingCondition;
    }

    /**
     * Overwrites every field in the same order as the full constructor, so an instance made with
     * the empty constructor can be filled in later.
     */
    public void setClockInfo(String name, String explain, String packageName, String className,
            String imageName, String settingFileName, boolean shownState, boolean preloadClock,
            boolean precheckSettingCondition) {
        this.clockName = name;
        this.clockExplain = explain;
        this.packageName = packageName;
        this.className = className;
        this.clockImageName = imageName;
        this.settingFileName = settingFileName;
        this.shownState = shownState;
        this.preloadClock = preloadClock;
        this.precheckSettingCondition = precheckSettingCondition;
    }

    @Override
    public int describeContents() {
        // Zero because only strings and bytes are written and no file descriptors.
        return 0;
    }

    @Override
    public String getName() {
        return clockName;
    }

    @Override
    public String getExplain() {
        return clockExplain;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public String getImageName() {
        return clockImageName;
    }

    @Override
    public String getSettingFileName() {
        return settingFileName;
    }

    @Override
    public boolean getShownState() {
        return shownState;
    }

    @Override
    public void setShownState(boolean shownState) {
        this.shownState = shownState;
    }

    @Override
    public boolean getPreloadState() {
        return preloadClock;
    }

    @Override
    public void setPreloadState(boolean preloadClock) {
        this.preloadClock = preloadClock;
    }

    /**
     * Always throws, so code that holds a clock as a BPackageInfo must not ask it for an app type.
     */
    @Override
    public boolean getAppType() {
        throw new IllegalStateException();
    }

    public boolean getPreCheckSettingCondition() {
        return precheckSettingCondition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.v(TAG, "writeToParcel..." + flags);
        dest.writeString(clockName);
        dest.writeString(clockExplain);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(clockImageName);
        dest.writeString(settingFileName);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (shownState ? 1 : 0));
        dest.writeByte((byte) (preloadClock ? 1 : 0));
        dest.writeByte((byte) (precheckSettingCondition ? 1 : 0));
    }

    public final void readFromParcel(Parcel in) {
        clockName = in.readString();
        clockExplain = in.readString();
        packageName = in.readString();
        className = in.readString();
        clockImageName = in.readString();
        settingFileName = in.readString();
        // Only a byte equal to 1 reads as true; any other value reads as false.
        shownState = in.readByte() == 1;
        preloadClock = in.readByte() == 1;
        precheckSettingCondition = in.readByte() == 1;
    }
}
