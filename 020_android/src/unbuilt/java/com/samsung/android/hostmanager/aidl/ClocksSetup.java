/*
 * A Parcelable description of one watch clock face: names, description, package and class, image
 * and settings-file names, three flags, and a group. Fields are filled either in one call to
 * setClocksSetupInfo or through the individual setters. They travel through a Parcel in a fixed
 * order, with each boolean packed into one byte.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ClocksSetup implements Parcelable {

    public static final Parcelable.Creator<ClocksSetup> CREATOR = new Creator<ClocksSetup>() {
        public ClocksSetup createFromParcel(Parcel in) {
            return new ClocksSetup(in);
        }
        public ClocksSetup[] newArray(int size) {
            return new ClocksSetup[size];
        }
    };

    /**
     * clockName and mClockType are public, so callers can set them without setters. mClockType is
     * not written to the parcel, so a rebuilt instance has it null.
     */
    public String clockName;
    public String mClockType;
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
     * The no-argument overload changes nothing.
     */
    public void setClocksSetupInfo() {}

    /**
     * Overwrites every parcelled field in one call, mapping cName to clockName, cExplain to
     * clockExplain and cImage to clockImageName.
     */
    public void setClocksSetupInfo(String cName, String cExplain,
                                   String packageName, String className,
                                   String cImage, String settingFileName,
                                   boolean isShown, boolean isPreloadClock,
                                   boolean preCheckSettingCondition, String group) {
        clockName = cName;
        clockExplain = cExplain;
        this.packageName = packageName;
        this.className = className;
        clockImageName = cImage;
        this.settingFileName = settingFileName;
        shownState = isShown;
        preloadClock = isPreloadClock;
        precheckSettingCondition = preCheckSettingCondition;
        this.group = group;
    }

    /**
     * Used by CREATOR. readFromParcel is final, so a subclass cannot change what this constructor
     * reads.
     */
    protected ClocksSetup(Parcel in) {
        this.readFromParcel(in);
    }

    public ClocksSetup() {
    }

    public String getClockName(){
        return clockName;
    }
    public String getClockExplain(){
        return clockExplain;
    }
    /**
     * Spelled as it stands; it reads and writes packageName.
     */
    public String getPacakgename(){
        return packageName;
    }
    public String getClassName(){
        return className;
    }
    public String getClockImageName() {
        return clockImageName;
    }
    public String getSettingFileName() {
        return settingFileName;
    }
    public boolean getShownState() { return shownState; }
    public boolean getPreloadClock() { return preloadClock; }
    public boolean getPrecheckSettingCondition() { return precheckSettingCondition; }

    public void setClockName(String clkName){
        this.clockName = clkName;
    }
    public void setClockExplain(String expl){
        this.clockExplain = expl;
    }
    public void setPacakgename(String pkgName){
        this.packageName = pkgName;
    }
    public void setClassName(String clsName){
        this.className = clsName;
    }
    public void setClockImageName(String imgName) {this.clockImageName = imgName; }
    public void setSettingFileName(String fileName) {this.settingFileName = fileName; }
    public void setShownState(boolean isShow) { shownState = isShow; }
    public void setPreloadClock(boolean isPreloaded) { preloadClock = isPreloaded; }
    public void setPrecheckSettingCondition(boolean isPrecheck) { precheckSettingCondition = isPrecheck; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six strings, three flag bytes, then group. readFromParcel consumes them in exactly this
        // order.
        dest.writeString(clockName);
        dest.writeString(clockExplain);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(clockImageName);
        dest.writeString(settingFileName);
        // Each flag becomes byte 1 for true and 0 for false.
        dest.writeByte((byte) (shownState ? 1: 0));
        dest.writeByte((byte) (preloadClock ? 1: 0));
        dest.writeByte((byte) (precheckSettingCondition ? 1: 0));
        dest.writeString(group);
    }

    public final void readFromParcel(Parcel in){
        this.clockName = in.readString();
        this.clockExplain = in.readString();
        this.packageName = in.readString();
        this.className = in.readString();
        this.clockImageName = in.readString();
        this.settingFileName = in.readString();
        // Only byte value 1 reads back as true. Any other byte, 0 included, gives false.
        this.shownState = in.readByte() == 1;
        this.preloadClock = in.readByte() == 1;
        this.precheckSettingCondition = in.readByte() == 1;
        this.group = in.readString();
    }
}
