/*
 * Parcelable holder for an app name and a package name, so the pair can travel through a Parcel.
 * writeToParcel writes appName and then packageName, readFromParcel reads them back in the same
 * order, and CREATOR rebuilds instances through the Parcel constructor.
 */
package com.samsung.android.gear1plugin.setting;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ReinstallInfo implements Parcelable {
    private static String TAG = "Bmanager.ReinstallInfo";
    private String appName;
    private String packageName;
    public ReinstallInfo() {
    }

    public ReinstallInfo(Parcel in) {
        readFromParcel(in);
    }

    public ReinstallInfo(String name, String packageName) {
        this.appName = name;
        this.packageName = packageName;
    }

    /**
     * Overwrites both fields, exactly as the two-argument constructor does.
     */
    public void setClockInfo(String name, String packageName) {
        this.appName = name;
        this.packageName = packageName;
    }

    public String getName(){
        return appName;
    }

    public String getPackageName(){
        return packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.v(TAG , "writeToParcel..."+ flags);

        // The order must match readFromParcel, because Parcel strings are read back by position;
        // null fields round-trip as null.
        dest.writeString(appName);
        dest.writeString(packageName);
    }

    public final void readFromParcel(Parcel in) {
        appName   = in.readString();
        packageName  = in.readString();
    }



    /**
     * Required by the Parcelable contract: the framework finds this public static field by the
     * name CREATOR when it unparcels instances.
     */
    public static final Parcelable.Creator<ReinstallInfo>CREATOR = new Parcelable.Creator<ReinstallInfo>(){
        @Override
        public ReinstallInfo createFromParcel(Parcel in) {
            return new ReinstallInfo(in);
        }
        @Override
        public ReinstallInfo[] newArray(int size) {
            return new ReinstallInfo[size];
        }
    };


}
