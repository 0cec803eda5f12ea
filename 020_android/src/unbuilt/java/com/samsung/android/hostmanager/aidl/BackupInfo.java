/*
 * A Parcelable record of one backup entry: a MAC address, package name, intent filter, file path
 * and app name, all strings. The fields go into the Parcel as a single five-element string array.
 * The Parcel constructor and readFromParcel unpack it by index, and both must keep writeToParcel's
 * order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Backup Info class
 *
 */
public class BackupInfo implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    private String macAddr;
    private String pkgName;
    private String intentFilter;
    private String filePath;
    private String appName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public BackupInfo(String macAddr, String pkgName, String intentFilter, String filePath, String appName) {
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

    public BackupInfo(Parcel in) {

        // readStringArray fills a preallocated array and needs the written length to match, so
        // this size must stay 5 while writeToParcel writes 5 entries.
        String stringArray[] = new String[5];
        in.readStringArray(stringArray);
        macAddr = stringArray[0];
        pkgName = stringArray[1];
        intentFilter = stringArray[2];
        filePath = stringArray[3];
        appName = stringArray[4];
    }

    /**
     * Repeats the Parcel constructor's unpacking so an existing instance can be refilled. A change
     * to the index mapping must be made in both places.
     */
    public void readFromParcel(Parcel in) {

        String stringArray[] = new String[5];
        in.readStringArray(stringArray);
        macAddr = stringArray[0];
        pkgName = stringArray[1];
        intentFilter = stringArray[2];
        filePath = stringArray[3];
        appName = stringArray[4];
    }

    public static final Creator<BackupInfo> CREATOR = new Creator<BackupInfo>() {

        @Override
        public BackupInfo createFromParcel(Parcel p) {
            return new BackupInfo(p);
        }

        @Override
        public BackupInfo[] newArray(int size) {
            return new BackupInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Index mapping: 0 MAC address, 1 package, 2 intent filter, 3 file path, 4 app name. Both
        // readers rely on it.
        String[] stringArray = new String[5];
        stringArray[0] = this.macAddr;
        stringArray[1] = this.pkgName;
        stringArray[2] = this.intentFilter;
        stringArray[3] = this.filePath;
        stringArray[4] = this.appName;

        dest.writeStringArray(stringArray);
    }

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
