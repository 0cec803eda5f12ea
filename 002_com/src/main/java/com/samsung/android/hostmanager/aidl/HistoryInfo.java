/*
 * Parcelable record of one backup or restore event, holding an address, a package name, a date, a
 * backup/restore flag and a file path as strings. All five travel as a single string array:
 * writeToParcel writes it, and the Parcel constructor reads it back into a five-slot array. Both
 * sides must therefore agree on the count and the position of each value.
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
    
    public HistoryInfo(String macAddr,String pkgName, String mdate, String backupOrestore, String filePath)
    {
        this.macAddr = macAddr;
        this.pkgName = pkgName;
        this.mdate = mdate;
        this.backupOrestore = backupOrestore;
        this.filePath = filePath;
    }
    
    public String getMacAddr() {
        return macAddr;
    }
    /**
     * Returns the same field as isBackupOrestore.
     */
    public String getBackupOrestore() {
        return backupOrestore;
    }
    
    public void setMacAddr(String macAddr) {
        this.macAddr  = macAddr; 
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

    public String isBackupOrestore() {
        return backupOrestore;
    }

    public void setBackupOrestore(String backupOrestore) {
        this.backupOrestore = backupOrestore;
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
    
    public static final Creator<HistoryInfo> CREATOR = new Creator<HistoryInfo>(){
        public HistoryInfo createFromParcel(Parcel source)
        {
            return new HistoryInfo(source);
        }
        
        public HistoryInfo[] newArray(int size)
        {
            return new HistoryInfo[size];
        }
    };
   
    protected HistoryInfo(Parcel in) {
        
        // Sized to the five entries that writeToParcel emits, because readStringArray fills an
        // existing array and needs the lengths to match.
        String[] data = new String[5];
        in.readStringArray( data );
        macAddr = data[0];
        pkgName = data[1];
        mdate = data[2];
        backupOrestore = data[3];
        filePath = data[4];
    }
    
    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        
        // Normalises the flag. Boolean.valueOf returns true only for "true", ignoring case, so
        // "TRUE" travels as "true", while "backup" or null travels as "false".
        String bp = ( Boolean.valueOf(backupOrestore) ).toString();
        dest.writeStringArray( 
                new String[] { macAddr, pkgName, mdate, bp, filePath } );
 
    }
}
