/*
 * Holds one clock entry, made of six strings and three flags, and flattens it into an Android
 * Parcel so it can be passed as a Parcelable. Values come in through the nine-argument
 * setClocksSetupInfo or the single setters. writeToParcel then writes them, and CREATOR rebuilds
 * an object on the reading side through the Parcel constructor, which calls readFromParcel. A
 * Parcel carries no field names, so writeToParcel and readFromParcel must list the same fields in
 * the same order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ClocksSetup implements Parcelable{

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
     * Not part of the parcelled data: neither writeToParcel nor readFromParcel touches it, and no
     * setter in this class assigns it.
     */
    public String mClockType;

    public void setClocksSetupInfo(){

    }
    
    /**
     * Overwrites all nine parcelled fields in one call. Some argument names differ from the fields
     * they fill: appname goes to clockName, description to clockExplain, imageFileName to
     * clockImageName and preloadState to preloadClock.
     */
    public void setClocksSetupInfo(String appname, String description, String packageName, String className, String imageFileName, String settingFileName, boolean shownState, boolean preloadState, boolean preCheckSettingConditionState){
        this.clockName = appname;
        this.clockExplain = description;
	this.packageName = packageName;
	this.className = className;
        this.clockImageName = imageFileName;
        this.settingFileName = settingFileName;
        this.shownState = shownState;
        this.preloadClock = preloadState;
        this.precheckSettingCondition = preCheckSettingConditionState;	
    }
    
    /**
     * CREATOR builds instances through this constructor, so a received object gets exactly the
     * field order that readFromParcel uses.
     */
    protected ClocksSetup(Parcel in) {
        readFromParcel(in);
    }

    public ClocksSetup(){
    }

    public String getClockName() {return clockName;}
    public String getClockExplain(){return clockExplain;}
    public String getPacakgename() {return packageName;}
    public String getClassName() {return className;}
    public String getClockImageName(){return clockImageName;}
    public String getSettingFileName(){return settingFileName;}
    public boolean getShownState(){return shownState;}
    public boolean getPreloadClock(){return preloadClock;}
    public boolean getPrecheckSettingCondition(){return precheckSettingCondition;}

    public void setClockName(String clkName) {this.clockName = clkName;}
    public void setClockExplain(String expl ) {this.clockExplain = expl;}
    public void setPacakgename(String pkgName) {this.packageName = pkgName;}
    public void setClassName(String clsName) {this.className = clsName;}
    public void setClockImageName(String imgName) {this.clockImageName = imgName;}
    public void setSettingFileName(String fileName) {this.settingFileName = fileName;}
    public void setShownState(boolean isShow) {this.shownState = isShow;}
    public void setPreloadClock(boolean isPreloaded) {this.preloadClock = isPreloaded;}
    public void setPrecheckSettingCondition(boolean isPrecheck) {this.precheckSettingCondition = isPrecheck;}

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(clockName);
        dest.writeString(clockExplain);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(clockImageName);
        dest.writeString(settingFileName);
        dest.writeByte((byte) (shownState ? 1 : 0));
        dest.writeByte((byte) (preloadClock ? 1 : 0));
        dest.writeByte((byte) (precheckSettingCondition ? 1 : 0));
    }

    public static final Creator<ClocksSetup> CREATOR = new Creator<ClocksSetup>() {
        @Override
        public ClocksSetup createFromParcel(Parcel in) {
            return new ClocksSetup(in);
        }

        @Override
        public ClocksSetup[] newArray(int size) {
            return new ClocksSetup[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel writes. A flag is true only when its byte equals
     * 1, so a written 1 reads back as true and any other byte reads as false. The method is final,
     * so the constructor's read order cannot be changed by overriding.
     */
    public final void readFromParcel(Parcel in) {
        this.clockName = in.readString();
        this.clockExplain = in.readString();
        this.packageName =in.readString();
        this.className =in.readString();
        this.clockImageName = in.readString();
        this.settingFileName =in.readString();
        this.shownState = in.readByte() == 1;
        this.preloadClock =in.readByte() == 1;
        this.precheckSettingCondition = in.readByte() == 1;
    }
}
