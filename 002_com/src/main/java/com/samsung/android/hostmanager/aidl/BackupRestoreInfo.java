/*
 * Carries the identifiers of one backup or restore request (a MAC address, package name, intent
 * filter string and file path) across a Binder boundary as a Parcelable. The four strings travel
 * as a single four-element string array. The Parcel constructor used by CREATOR and readFromParcel
 * both unpack that array by index, in the same order writeToParcel packs it.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class BackupRestoreInfo implements Parcelable {

    public String macAddr;
    public String pkgName;
    public String intentFilter;
    public String AppName;
    public final String BACKUP = "BACKUP";
    public final String RESTORE = "RESTORE";
    public String filePath;

    public BackupRestoreInfo() {

    }

    public static final Parcelable.Creator<BackupRestoreInfo> CREATOR = new Parcelable.Creator<BackupRestoreInfo>() {
        public BackupRestoreInfo createFromParcel(Parcel in) {
            return new BackupRestoreInfo(in);
        }

        public BackupRestoreInfo[] newArray(int size) {
            return new BackupRestoreInfo[size];
        }
    };

    /**
     * Parcel.readStringArray(String[]) expects the incoming array to have exactly the length of
     * the one supplied, so the size 4 here must match the four entries written by writeToParcel.
     * AppName is not part of the array, so it stays null after unparcelling.
     */
    BackupRestoreInfo(Parcel in){
        String[] data = new String[4];
        in.readStringArray(data);
        this.macAddr = data[0];
        this.pkgName = data[1];
        this.intentFilter = data[2];
        this.filePath = data[3];
    }

    public BackupRestoreInfo(String macaddr, String pkgName, String intentFilter, String filepath) {
        this.macAddr = macaddr;
        this.pkgName = pkgName;
        this.intentFilter = intentFilter;
        this.filePath = filepath;
    }

    public void setupBackupInfo() {

    }

    public void setupRestoreInfo() {

    }

    public void setupRestoreLogData() {

    }

    public void setupBackupLogData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The element order fixes the index each reader uses: 0 is the MAC address, 1 the package
        // name, 2 the intent filter and 3 the file path.
        dest.writeStringArray(new String[] {this.macAddr, this.pkgName,
                this.intentFilter, this.filePath});
    }

    /**
     * Overwrites the four parcelled fields of an existing instance and follows the same length and
     * index rules as the Parcel constructor.
     */
    public void  readFromParcel(Parcel in) {
        String[] data = new String[4];

        in.readStringArray(data);
        this.macAddr = data[0];
        this.pkgName = data[1];
        this.intentFilter = data[2];
        this.filePath = data[3];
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

    public String getMacAddr() {
        return this.macAddr;
    }

    public void setMacAddr(String macaddr) {
        this.macAddr = macaddr;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
