/*
 * Describes one app entry, made of name, package, class, image and setting-file strings plus
 * widget, preload and precheck flags, and passes it as a Parcelable. Fields are set only by the
 * eight-argument constructor or by reading a Parcel, since the class has no setters. writeToParcel
 * and readFromParcel must keep the same order: five strings followed by three flag bytes.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class MyAppsSetup implements Parcelable{

    private String appName;
    private String packageName;
    private String className;
    private String appImageName;
    private String settingFileName;
    private boolean isAppWidget;
    private boolean isPreload;
    private boolean precheckSettingCondition;

    public void setupMyAppsSetupInfor(){
        
    }

    /**
     * The ImageFileName argument fills appImageName and settingfileName fills settingFileName. All
     * eight parcelled fields are assigned here.
     */
    public MyAppsSetup(String appName, String packageName, String className, String ImageFileName, String settingfileName, boolean isAppWidget, boolean isPreload, boolean preCheckSettingConditionState){

        this.appName = appName;
	this.packageName = packageName;
	this.className = className;
        this.appImageName = ImageFileName;
        this.settingFileName = settingfileName;
        this.isAppWidget = isAppWidget;
        this.isPreload = isPreload; 

        this.precheckSettingCondition = preCheckSettingConditionState;	
    } 
    
    public MyAppsSetup(){

    }
    
    /**
     * Public, so callers as well as CREATOR can rebuild an object straight from a Parcel
     * positioned at its first string.
     */
    public MyAppsSetup(Parcel in) {
        readFromParcel(in);
    }
    
    public String getName(){return appName;}
    public String getPackageName(){return packageName;}
    public String getClassName(){return className;}
    public String getImageName(){return appImageName;}
    public String getSettingFileName(){return settingFileName;}
    public boolean getPreloadState(){return isPreload;}
    /**
     * Returns the isAppWidget flag.
     */
    public boolean getAppType(){return isAppWidget;}
    public boolean getPreCheckSettingCondition() {return precheckSettingCondition;}
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(appImageName);
        dest.writeString(settingFileName);
        dest.writeByte((byte) (isAppWidget ? 1 : 0));
        dest.writeByte((byte) (isPreload ? 1 : 0));
        dest.writeByte((byte) (precheckSettingCondition ? 1 : 0));
    }

    public static final Creator<MyAppsSetup> CREATOR = new Creator<MyAppsSetup>() {
        @Override
        public MyAppsSetup createFromParcel(Parcel in) {
            return new MyAppsSetup(in);
        }

        @Override
        public MyAppsSetup[] newArray(int size) {
            return new MyAppsSetup[size];
        }
    };

    /**
     * A flag reads as true only when its byte is exactly 1. Reading uses the same order as
     * writeToParcel: appName, packageName, className, appImageName, settingFileName, then
     * isAppWidget, isPreload, precheckSettingCondition.
     */
    public void readFromParcel(Parcel in) {
        this.appName = in.readString();
        this.packageName = in.readString();
        this.className = in.readString();
        this.appImageName = in.readString();
        this.settingFileName =in.readString();
        this.isAppWidget = in.readByte() == 1;
        this.isPreload = in.readByte() == 1;
        this.precheckSettingCondition = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
