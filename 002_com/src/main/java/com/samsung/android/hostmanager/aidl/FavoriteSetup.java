/*
 * Describes one app entry for a favorites setup (app, package and class names, image and setting
 * file names, and widget, preload and pre-check flags) and carries it between processes as a
 * Parcelable. An instance is built from explicit values, from a MyAppsSetup through
 * convertFavoriteFromMyApps, or from a Parcel. writeToParcel and readFromParcel must keep the same
 * field order: five strings, then three flag bytes.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteSetup implements Parcelable {

    private String appName;
    private String packageName;
    private String className;
    private String appImageName;
    private String settingFileName;
    private boolean isPreload;
    private boolean isAppWidget;
    private boolean precheckSettingCondition;

    public void setupMyAppsSetupInfor() {

    }

    /**
     * Mind the parameter order: isAppWidget comes before isPreload, and imageFileName is stored in
     * appImageName.
     */
    public FavoriteSetup(String appName, String packageName, String className, String imageFileName,
            String settingFileName, boolean isAppWidget, boolean isPreload, boolean preCheckSettingConditionState) {
        this.appName = appName;
        this.packageName = packageName;
        this.className = className;
        this.appImageName = imageFileName;
        this.settingFileName = settingFileName;
        this.isAppWidget = isAppWidget;
        this.isPreload = isPreload;
        this.precheckSettingCondition = preCheckSettingConditionState;
    }

    public FavoriteSetup() {

    }

    public FavoriteSetup(Parcel in) {
        readFromParcel(in);
    }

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

    /**
     * Returns the same field as isAppWidget().
     */
    public boolean getAppType() {
        return isAppWidget;
    }
    public boolean getPreCheckSettingCondition() {
        return precheckSettingCondition;
    }

    public boolean isAppWidget() {
        return isAppWidget;
    }
    public void setPreCheckSettingCondition(boolean preCheckSettingCondition) {
        this.precheckSettingCondition = preCheckSettingCondition;
    }

    /**
     * Copies every field from the given MyAppsSetup into a new instance through its getters. A
     * null argument throws NullPointerException on the first getter call.
     */
    public static FavoriteSetup convertFavoriteFromMyApps(MyAppsSetup myAppsSetup) {
        FavoriteSetup favoriteSetup = new FavoriteSetup();

        favoriteSetup.appName = myAppsSetup.getName();
        favoriteSetup.packageName = myAppsSetup.getPackageName();
        favoriteSetup.className = myAppsSetup.getClassName();
        favoriteSetup.appImageName = myAppsSetup.getImageName();
        favoriteSetup.settingFileName = myAppsSetup.getSettingFileName();
        favoriteSetup.isAppWidget = myAppsSetup.getAppType();
        favoriteSetup.isPreload = myAppsSetup.getPreloadState();
        favoriteSetup.precheckSettingCondition = myAppsSetup.getPreCheckSettingCondition();

        return favoriteSetup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.packageName);
        dest.writeString(this.className);
        dest.writeString(this.appImageName);
        dest.writeString(this.settingFileName);
        // Each boolean is written as one byte, 1 for true and 0 for false, in the order widget,
        // preload, pre-check.
        dest.writeByte((byte) (this.isAppWidget? 1 : 0));
        dest.writeByte((byte) (this.isPreload? 1 : 0));
        dest.writeByte((byte) (this.precheckSettingCondition? 1 : 0));
    }

    /**
     * Because it is final, it cannot be overridden, so the Parcel constructor always runs exactly
     * this code.
     */
    public final void readFromParcel(Parcel in) {
        this.appName = in.readString();
        this.packageName = in.readString();
        this.className = in.readString();
        this.appImageName = in.readString();
        this.settingFileName = in.readString();
        // Only a byte equal to 1 reads as true; any other value, including the 0 written for
        // false, gives false.
        this.isAppWidget = (in.readByte() == 1);
        this.isPreload = (in.readByte() == 1);
        this.precheckSettingCondition = (in.readByte() == 1);
    }

    public static final Parcelable.Creator<FavoriteSetup> CREATOR = new Parcelable.Creator<FavoriteSetup>() {
        @Override
        public FavoriteSetup createFromParcel(Parcel in) {
            return new FavoriteSetup(in);
        }

        @Override
        public FavoriteSetup[] newArray(int size) {
            return new FavoriteSetup[size];
        }
    };
}
