/*
 * Parcelable record of one backup or restore entry: a device address, a package name, a date
 * string, a backup-or-restore marker and a file path. It travels as a single five-element string
 * array. writeToParcel packs the fields, and the Parcel constructor used by CREATOR unpacks them
 * by position.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryInfo implements Parcelable{

    private String macAddr;
    private String pkgName;
    private String mdate;
    private String backupOrestore;
    private String filePath;


    public HistoryInfo(String macAddr, String pkgName, String mdate, String backupOrestore, String filePath){
        this.macAddr = macAddr;
        this.pkgName = pkgName;
        this.mdate = mdate;
        this.backupOrestore = backupOrestore;
        this.filePath = filePath;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public String getBackupOrestore() {
        return backupOrestore;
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

    public String getMdate() {
        return mdate;
    }

    public void setMdate(String mdate) {
        this.mdate = mdate;
    }

    /**
     * Returns the same String field as getBackupOrestore, not a boolean.
     */
    public String isBackupOrestore() {
        return backupOrestore;
    }

    public void setBackupOrestore(String backOrRest) {
        this.backupOrestore = backOrRest;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    protected HistoryInfo(Parcel in) {
        // Positions 0 to 4 must match the order in writeToParcel. Parcel.readStringArray fills a
        // supplied array only when its length equals the stored count, which is five here.
        String[] data = new String[5];
        in.readStringArray(data);
        this.macAddr = data[0];
        this.pkgName = data[1];
        this.mdate = data[2];
        this.backupOrestore = data[3];
        this.filePath = data[4];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The marker is normalised through Boolean.valueOf: "true" in any letter case becomes
        // "true", and anything else, including null or "restore", becomes "false". A reader
        // therefore only ever sees one of those two strings.
        String backupRestore = Boolean.valueOf(backupOrestore).toString();
        dest.writeStringArray(new String[] { this.macAddr, this.pkgName, this.mdate, backupRestore, this.filePath});
    }

    public static final Parcelable.Creator<HistoryInfo> CREATOR = new Parcelable.Creator<HistoryInfo>() {
        @Override
        public HistoryInfo createFromParcel(Parcel source) {
            return new HistoryInfo(source);
        }

        @Override
        public HistoryInfo[] newArray(int size) {
            return new HistoryInfo[size];
        }
    };
}
