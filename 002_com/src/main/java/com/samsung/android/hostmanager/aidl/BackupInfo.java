/*
 * Holds the details of one app data backup and sends them over Binder as a single five-element
 * string array. The details are the device address, package, intent filter, file path and app
 * name. The Parcel constructor and readFromParcel decode that array the same way. There is no
 * empty constructor, so an instance comes from the five-argument constructor or from CREATOR.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class BackupInfo implements Parcelable {

    private String macAddr, pkgName ,intentFilter, filePath, appName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public BackupInfo(String macAddr, String pkgName,String intentFilter, String filePath, String appName) {
        this.macAddr = macAddr;
        this.pkgName = pkgName;
        this.intentFilter = intentFilter;
        this.filePath = filePath;
        this.appName = appName;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BackupInfo(Parcel in) {
        // Parcel.readStringArray fills this buffer in place and fails if the array read has a
        // different length than the buffer, so this five must match the five entries written in
        // writeToParcel.
        String[] data = new String[5];

        in.readStringArray(data);
        macAddr = data[0];
        pkgName = data[1];
        intentFilter = data[2];
        filePath = data[3];
        appName = data[4];
    }

    public void readFromParcel(Parcel in) {
        String[] data = new String[5];

        in.readStringArray(data);
        macAddr = data[0];
        pkgName = data[1];
        intentFilter = data[2];
        filePath = data[3];
        appName = data[4];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Array positions fix the field mapping, index 0 the address through index 4 the app name,
        // matching both decoders; changing the field count means changing all three places.
        dest.writeStringArray(new String[]{macAddr, pkgName,intentFilter, filePath, appName});
    }

    public static final Parcelable.Creator<BackupInfo> CREATOR = new Parcelable.Creator<BackupInfo>() {

        @Override
        public BackupInfo createFromParcel(Parcel source) {
            return new BackupInfo(source);
        }

        @Override
        public BackupInfo[] newArray(int size) {
            return new BackupInfo[size];
        }
    };

    public String getIntentFilter() {
        return intentFilter;
    }

    public void setIntentFilter(String intentFilter) {
        this.intentFilter = intentFilter;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
