/*
 * Parcelable description of one app for setup. It holds the name, package, class, image and
 * settings file names, a version string, and three flags for widget type, preload state and a
 * pre-check setting condition. writeToParcel emits five strings, then three flag bytes, then the
 * version, and readFromParcel reads them back in the same order. CREATOR and the public Parcel
 * constructor both rely on that order. Getters and setters read and replace single fields with no
 * checks.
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
    /**
     * Exposed through getAppType and setAppType rather than under its own name.
     */
    private boolean isAppWidget;
    private boolean isPreload;
    private boolean precheckSettingCondition;
    private String version;

    public void setupMyAppsSetupInfor() {

    }

    public MyAppsSetup(String AppName, String PackageName, String ClassName,
            String ImgFileName, String SettingFileName, boolean AppWidget,
            boolean Preloaded, boolean PreCheckSettingConditionState, String Version) {
        appName = AppName;
        packageName = PackageName;
        className = ClassName;
        appImageName = ImgFileName;
        settingFileName = SettingFileName;
        isAppWidget = AppWidget;
        isPreload = Preloaded;
        precheckSettingCondition = PreCheckSettingConditionState;
        version = Version;
    }

    /**
     * Leaves the strings null and the flags false.
     */
    public MyAppsSetup() {

    }

    /**
     * Public, so any caller can build an instance directly from a Parcel positioned at a
     * MyAppsSetup record.
     */
    public MyAppsSetup(Parcel in){
        readFromParcel(in);
    }

    public static final Parcelable.Creator<MyAppsSetup> CREATOR = new Creator<MyAppsSetup>() {
        @Override
        public MyAppsSetup createFromParcel(Parcel source) {
            return new MyAppsSetup(source);
        }

        @Override
        public MyAppsSetup[] newArray(int size) {
            return new MyAppsSetup[size];
        }
    };

    public String getName() {

        return appName;
    }

    public String getPackageName() {

        return packageName;
    }

    public String getClassName() {

        return className;
    }

    public String getImageName() {

        return appImageName;
    }

    public String getSettingFileName() {

        return settingFileName;
    }

    public boolean getPreloadState() {

        return isPreload;
    }

    public boolean getAppType() {

        return isAppWidget;
    }

    public boolean getPreCheckSettingCondition() {

        return precheckSettingCondition;

    }

    public String getVersion() {

        return version;

    }

    public void setName(String AppName) {

        appName = AppName;
    }

    public void setPackageName(String PackageName) {

        packageName = PackageName;
    }

    public void setClassName(String ClassName) {

        className = ClassName;
    }

    public void setImageName(String AppImageName) {

        appImageName = AppImageName;
    }

    public void setSettingFileName(String SettingFileName) {

        settingFileName = SettingFileName;
    }

    public void setPreloadState(boolean Preloadd) {

        isPreload = Preloadd;
    }

    public void setAppType(boolean AppWidget) {

        isAppWidget = AppWidget;
    }

    public void setPreCheckSettingCondition(boolean CheckSettingCondition) {

        precheckSettingCondition = CheckSettingCondition;

    }

    public void setVersion(String AppVersion) {

        version = AppVersion;

    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(appImageName);
        dest.writeString(settingFileName);
        // Each flag becomes one byte: 1 for true and 0 for false.
        dest.writeByte((byte)(isAppWidget?1:0));
        dest.writeByte((byte)(isPreload?1:0));
        dest.writeByte((byte)(precheckSettingCondition?1:0));
        // The version comes after the three flags, so readFromParcel must read the bytes before
        // the last string.
        dest.writeString(version);
    }

    public void readFromParcel(Parcel in){
        appName = in.readString();
        packageName = in.readString();
        className = in.readString();
        appImageName = in.readString();
        settingFileName = in.readString();
        // Only a byte equal to 1 reads back as true; any other value, including 0 or 2, gives
        // false.
        isAppWidget = in.readByte() ==1;
        isPreload = in.readByte() ==1;
        precheckSettingCondition = in.readByte() ==1;
        version = in.readString();
    }

    
    public int describeContents() {
        return 0;
    }
}
