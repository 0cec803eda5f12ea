/*
 * Holds backup and restore details as four public strings and makes the object Parcelable, so
 * Android can rebuild instances through CREATOR, which passes the Parcel to the package-private
 * constructor.
 */
package com.samsung.android.app.watchmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BackupRestoreInfo implements Parcelable {

    public String mBackupTime;

    public String mAppVersion;
    public String mRestoreTime;
    public String mAppId;

    public BackupRestoreInfo() {
    }

    public void setupBackupInfo() {
    }

    public void setupRestoreInfo() {
    }

    public void setupRestoreLogData() {
    }

    public void setupBackupLogData() {
    }

    /**
     * Returning 0 signals that no file descriptors are among the parceled contents.
     */
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel dest) {
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Android looks up this static field to unmarshal single instances and typed arrays.
     */
    public static final Creator<BackupRestoreInfo> CREATOR = new Creator<BackupRestoreInfo>() {
        public BackupRestoreInfo createFromParcel(Parcel source) {
            return new BackupRestoreInfo(source);
        }

        // Every slot of the returned array starts as null.
        public BackupRestoreInfo[] newArray(int size) {
            return new BackupRestoreInfo[size];
        }
    };

    BackupRestoreInfo(Parcel in) {
    }
}
