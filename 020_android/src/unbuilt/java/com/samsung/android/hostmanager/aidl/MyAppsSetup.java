/*
 * Parcelable description of one app entry: names for the app, package, class, image and settings
 * file, three boolean flags and a version string. writeToParcel writes the five strings, then each
 * flag as one byte, then the version; readFromParcel reads the same sequence. The Parcel
 * constructor and CREATOR both go through readFromParcel. On the wire the flags come as widget,
 * preload, precheck, which differs from the field declaration order but matches the full
 * constructor's parameters.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class MyAppsSetup implements Parcelable {
    private String appName;
    private String packageName;
    private String className;
    private String appImageName;
    private String settingFileName;
    private boolean isPreload;
    /**
     * Read and written through getAppType and setAppType, whose names do not match this field.
     */
    private boolean isAppWidget;
    private boolean precheckSettingCondition;
    private String version;

    public void setupMyAppsSetupInfor(){

    }

    /**
     * isAppWidget comes before isPreload here, the reverse of the field order. Both are boolean,
     * so swapping the two arguments at a call site still compiles.
     */
    public MyAppsSetup(String appName, String packageName, String className, String appImageName, String settingFileName, boolean isAppWidget, boolean isPreload, boolean preCheckSettingConditionState, String version){
        this.appName = appName;
        this.packageName = packageName;
        this.className = className;
        this.appImageName = appImageName;
        this.settingFileName = settingFileName;
        this.isAppWidget = isAppWidget;
        this.isPreload = isPreload;
        this.precheckSettingCondition = preCheckSettingConditionState;
        this.version = version;
    }

    public MyAppsSetup(){
    }

    /**
     * Public, so code other than CREATOR can also build an instance from a Parcel; it only
     * delegates to readFromParcel.
     */
    public MyAppsSetup(Parcel in) {

        readFromParcel(in);
    }

    public String getName(){
        return appName;
    }

    public String getPackageName(){
        return packageName;
    }

    public String getClassName(){
        return className;
    }

    public String getImageName(){
        return appImageName;
    }

    public String getSettingFileName(){
        return settingFileName;
    }

    public boolean getPreloadState(){
        return isPreload;
    }

    /**
     * Returns the isAppWidget flag: true for a widget entry, false otherwise.
     */
    public boolean getAppType(){
        return isAppWidget;
    }

    public boolean getPreCheckSettingCondition(){
        return precheckSettingCondition;
    }

    public String getVersion(){
        return version;
    }

    public void setName(String appName){
        this.appName = appName;
    }

    public void setPackageName(String packageName){
        this.packageName = packageName;
    }

    public void setClassName(String className){
        this.className = className;
    }

    public void setImageName(String appImageName){
        this.appImageName = appImageName;
    }

    public void setSettingFileName(String settingFileName){
        this.settingFileName = settingFileName;
    }

    public void setPreloadState(boolean isPreload){
        this.isPreload = isPreload;
    }

    public void setAppType(boolean isAppWidget){
        this.isAppWidget = isAppWidget;
    }

    public void setPreCheckSettingCondition(boolean precheckSettingCondition){
        this.precheckSettingCondition = precheckSettingCondition;
    }

    public void setVersion(String version){
        this.version = version;
    }

    public static final Parcelable.Creator<MyAppsSetup> CREATOR = new Parcelable.Creator<MyAppsSetup>() {
        @Override
        public MyAppsSetup createFromParcel(Parcel in) {
            return new MyAppsSetup(in);
        }

        @Override
        public MyAppsSetup[] newArray(int size) {
            return new MyAppsSetup[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(appImageName);
        dest.writeString(settingFileName);
        // Each boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isAppWidget ? 1 : 0));
        dest.writeByte((byte) (isPreload ? 1 : 0));
        dest.writeByte((byte) (precheckSettingCondition ? 1 : 0));
        dest.writeString(version);
    }

    public void readFromParcel(Parcel in) {

        this.appName = in.readString();
        this.packageName = in.readString();
        this.className = in.readString();
        this.appImageName = in.readString();
        this.settingFileName = in.readString();
        // Only the byte 1 counts as true, and any other value reads as false. For example, bytes
        // 1, 0, 1 give widget true, preload false and precheck true.
        this.isAppWidget = in.readByte() == 1;
        this.isPreload = in.readByte() == 1;
        this.precheckSettingCondition = in.readByte() == 1;
        // The version is last on the wire, after the three flag bytes, so adding a field means
        // changing both methods at the same position.
        this.version = in.readString();
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so this reports 0.
        return 0;
    }
}
