/*
 * Describes one selectable clock and ships it over Binder as a Parcelable. It holds the display
 * name and explanation, the package and class that provide the clock, image and setting file
 * names, three flags and a group. Fields are filled in one call to the ten-argument
 * setClocksSetupInfo or through individual setters, and read back through getters. writeToParcel
 * serializes them in the exact order readFromParcel consumes. CREATOR builds instances through the
 * protected Parcel constructor, which delegates to readFromParcel.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ClocksSetup implements Parcelable {

    /**
     * Public and changed only by direct assignment; neither setClocksSetupInfo nor the parcel
     * methods touch it.
     */
    public String mClockType;
    public String clockName;
    private String clockExplain;
    private String packageName;
    private String className;
    private String clockImageName;
    private String settingFileName;
    private boolean shownState;
    private boolean preloadClock;
    private boolean precheckSettingCondition;
    private String group;

    /**
     * Does nothing; the ten-argument overload below does the assignment.
     */
    public void setClocksSetupInfo() {
    };

    /**
     * Overwrites ten fields in one step, each from the argument of the same name.
     */
    public void setClocksSetupInfo(String clockName, String clockExplain, String packageName, String className, String clockImageName, String settingFileName, boolean shownState, boolean preloadClock,
            boolean precheckSettingCondition, String group) {
        this.clockName = clockName;
        this.clockExplain = clockExplain;
        this.packageName = packageName;
        this.className = className;
        this.clockImageName = clockImageName;
        this.settingFileName = settingFileName;
        this.shownState = shownState;
        this.preloadClock = preloadClock;
        this.precheckSettingCondition = precheckSettingCondition;
        this.group = group;
    }

    /**
     * Delegates, so construction and re-reading share one decoding path.
     */
    protected ClocksSetup(Parcel in) {
        readFromParcel(in);
    }

    public ClocksSetup() {

    }

    public String getClockName() {
        return clockName;
    }

    public String getClockExplain() {
        return clockExplain;
    }

    public String getPacakgename() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getClockImageName() {
        return clockImageName;
    }

    public String getSettingFileName() {
        return settingFileName;
    }

    public boolean getShownState() {
        return shownState;

    }

    public boolean getPreloadClock() {
        return preloadClock;

    }

    public boolean getPrecheckSettingCondition() {
        return precheckSettingCondition;

    }

    public void setClockName(String clockName) {
        this.clockName = clockName;

    }

    public void setClockExplain(String clockExplain) {
        this.clockExplain = clockExplain;

    }

    public void setPacakgename(String packageName) {
        this.packageName = packageName;

    }

    public void setClassName(String className) {
        this.className = className;

    }

    public void setClockImageName(String clockImageName) {
        this.clockImageName = clockImageName;

    }

    public void setSettingFileName(String settingFileName) {
        this.settingFileName = settingFileName;

    }

    public void setShownState(boolean shownState) {
        this.shownState = shownState;

    }

    public void setPreloadClock(boolean preloadClock) {
        this.preloadClock = preloadClock;

    }

    public void setPrecheckSettingCondition(boolean precheckSettingCondition) {
        this.precheckSettingCondition = precheckSettingCondition;

    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clockName);
        dest.writeString(clockExplain);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(clockImageName);
        dest.writeString(settingFileName);
        // Each flag travels as one byte, 1 for true and 0 for false, placed between
        // settingFileName and group.
        dest.writeByte((byte) (shownState ? 1 : 0));
        dest.writeByte((byte) (preloadClock ? 1 : 0));
        dest.writeByte((byte) (precheckSettingCondition ? 1 : 0));
        dest.writeString(group);
    }

    /**
     * Declared final, so the constructor's call to it cannot be redirected to a subclass override
     * that would run before the subclass is initialized.
     */
    public final void readFromParcel(Parcel in) {
        clockName = in.readString();
        clockExplain = in.readString();
        packageName = in.readString();
        className = in.readString();
        clockImageName = in.readString();
        settingFileName = in.readString();
        // Only a byte equal to 1 reads as true; any other value, such as 2, yields false.
        shownState = in.readByte() == 1;
        preloadClock = in.readByte() == 1;
        precheckSettingCondition = in.readByte() == 1;
        group = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this public static CREATOR field to rebuild
     * instances; newArray gives an array of nulls.
     */
    public static final Parcelable.Creator<ClocksSetup> CREATOR = new Parcelable.Creator<ClocksSetup>() {

        @Override
        public ClocksSetup createFromParcel(Parcel in) {
            return new ClocksSetup(in);
        }

        @Override
        public ClocksSetup[] newArray(int size) {
            return new ClocksSetup[size];
        }

    };
}
