/*
 * Parcelable holder of an app name and package name pair, so the pair can pass between Android
 * components. writeToParcel and readFromParcel must keep the same field order, name first and then
 * package, because a Parcel is read back by position. CREATOR rebuilds instances through the
 * Parcel constructor.
 */
package com.samsung.android.app.watchmanager.setting;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ReinstallInfo implements Parcelable {
	
	private static String TAG = "Bmanager.ReinstallInfo";
	
	//Parcelable creator
	public static final Parcelable.Creator<ReinstallInfo> CREATOR = new Parcelable.Creator<ReinstallInfo>() {
		public ReinstallInfo createFromParcel(Parcel in) {
			return new ReinstallInfo(in);
		}

		public ReinstallInfo[] newArray(int size) {
			return new ReinstallInfo[size];
		}
	};
	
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
     * Overwrites both fields the same way the two-argument constructor does, so an instance made
     * with the empty constructor can be filled in later.
     */
    public void setClockInfo(String name, String packageName) {
        this.appName = name;
        this.packageName = packageName;
    }
    
    public String getName() {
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
		Log.v(TAG, "writeToParcel..."+flags);
		
		dest.writeString(appName);
		dest.writeString(packageName);
		
	}

	public final void readFromParcel(Parcel in) {
		appName = in.readString();
		packageName = in.readString();
	}
}
