/*
 * Holds one watch app's names, image and setting file names, and widget and preload flags, and
 * answers the BPackageInfo accessors from those fields. Instances are built with the
 * seven-argument constructor, or rebuilt from a Parcel through CREATOR. Only appName crosses the
 * parcel, so a rebuilt instance has every other field null or false. getExplain returns null, both
 * setters ignore their argument, and getShownState and getGroup throw IllegalStateException.
 */
package com.samsung.android.hostmanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class WatchAppsInfo implements Parcelable, BPackageInfo {

	/**********************************************************
	 * variable
	 **********************************************************/
	private static String TAG = "Bmanager.WatchAppsInfo";
	public String appName;
	public String packageName;
	private String className;
	private String appImageName;
	private String settingFileName;
	private boolean isAppWidget;
	private boolean isPreload;

	
    /**
     * Both creation paths go through the Parcel constructor and so through readFromParcel, which
     * restores appName only.
     */
    public static final Parcelable.Creator<WatchAppsInfo> CREATOR = new Parcelable.Creator<WatchAppsInfo>() {

		@Override
		public WatchAppsInfo createFromParcel(Parcel in) {
			return new WatchAppsInfo(in);
		}

		@Override
		public WatchAppsInfo[] newArray(int size) {
			return new WatchAppsInfo[size];
		}
    };
    
	
	public WatchAppsInfo() {
		
	}
	
    public WatchAppsInfo(Parcel in) {
        readFromParcel(in);
    }
	/**
	 * The argument order differs from the field order around it: preloadState fills isPreload, and
	 * isAppWidget is the value getAppType later returns.
	 */
	public WatchAppsInfo(String name, String packageName, String classname,
			             String imageFileName, String settingFileName, boolean isAppWidget, boolean preloadState ) {
		this.appName 		     = name;
		this.packageName 		 = packageName;
		this.className 		     = classname;
		this.appImageName 	     = imageFileName;
		this.settingFileName     = settingFileName;
		this.isAppWidget 	     = isAppWidget;
		this.isPreload           = preloadState;
	}
		
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String getName() {
		return this.appName;
	}

	@Override
	public String getExplain() {
		return null;
	}

	@Override
	public String getPackageName() {
		return this.packageName;
	}

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public String getImageName() {
		return this.appImageName;
	}

	@Override
	public String getSettingFileName() {
		return this.settingFileName;
	}

	@Override
	public boolean getPreloadState() {
		return isPreload;
	}

	/**
	 * The argument is discarded, so getPreloadState keeps returning whatever the constructor
	 * stored, or false on a parcel-built instance.
	 */
	@Override
	public void setPreloadState(boolean preloadClock) {
		
	}

	@Override
	public boolean getAppType() {
		return isAppWidget;
	}

	
	/**
	 * Any caller reaching this through BPackageInfo gets an IllegalStateException instead of a
	 * value.
	 */
	@Override
	public boolean getShownState() {
		throw new IllegalStateException();
	}

	@Override
	public void setShownState(boolean attribute) {
	}

    @Override
    public String getGroup() {
        throw new IllegalStateException();
    }
    
    
    
    // Only the app name is carried across the parcel
    @Override
	public void writeToParcel(Parcel dest, int flags) {
    	// The flags value is only logged and does not change what is written.
    	Log.v(TAG, "writeToParcel..." + flags);
    	dest.writeString(appName);
	}


	/**
	 * This must read exactly what writeToParcel writes, one string in the same position. If a
	 * field is added on one side, the other side must add it too, in the same order.
	 */
	public void readFromParcel(Parcel in) {
		appName = in.readString();
		
	}

}
