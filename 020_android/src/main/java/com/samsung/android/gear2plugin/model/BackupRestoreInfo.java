/*
 * Holds an app id, app version, and backup and restore times as public strings, and is Parcelable
 * so Android can rebuild it through CREATOR.
 */
package com.samsung.android.gear2plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BackupRestoreInfo implements Parcelable {
	
	public String mAppId;
	public String mAppVersion;
	public String mBackupTime;
	public String mRestoreTime;
	
	public void setupBackupInfo(){
		
	}
	public void setupRestoreInfo(){
		
	}
	public void setupBackupLogData(){
		
	}
	
	public void setupRestoreLogData(){
		
	}
	
	 BackupRestoreInfo(Parcel in){
		
	}
    public BackupRestoreInfo(){
    	
    }
	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		
	}
	public void readFromParcel(Parcel in){
		
	}
    
	/**
	 * Android uses CREATOR when unparcelling; createFromParcel goes through the package-private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<BackupRestoreInfo> CREATOR = new Parcelable.Creator<BackupRestoreInfo>() {

		public BackupRestoreInfo createFromParcel(Parcel source) {
			return new BackupRestoreInfo(source);
		}

		public BackupRestoreInfo[] newArray(int size) {
			// The array starts filled with nulls.
			return new BackupRestoreInfo[size];
		}
	};

}
