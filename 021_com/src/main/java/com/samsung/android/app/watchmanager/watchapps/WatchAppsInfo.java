/*
 * Describes one watch app (name, package, class, image, settings file, widget flag, preload flag
 * and a settings pre-check flag) and can travel between components as a Parcelable. writeToParcel
 * writes five strings and then three flag bytes, and readFromParcel reads them back in that same
 * order through the Parcel constructor that CREATOR calls.
 */
package com.samsung.android.app.watchmanager.watchapps;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.samsung.android.app.watchmanager.BPackageInfo;

public class WatchAppsInfo implements Parcelable, BPackageInfo 
{
	
	private static String TAG ="Bmanager.WatchAppsInfo";
	public String appName;
	private String packageName;
	private String className;
	private String appImageName;
	private String settingFileName;
	private boolean isAppWidget = false;
	private boolean isPreload = false;
	private boolean precheckSettingCondition=false;
	
	public WatchAppsInfo() 
	{
	}
	
	/**
	 * Used by CREATOR; it fills every field from the parcel in the order writeToParcel wrote them.
	 */
	public WatchAppsInfo(Parcel in) {
		readFromParcel(in);
	}
	
	public WatchAppsInfo(String appName,String packageName,String className,String appImageName,String settingFileName, boolean _isAppWidget ,
	 boolean _isPreload,boolean precheckSettingCondition)
	{
		this.appName=appName;
		this.packageName=packageName;
		this.className=className;
		this.appImageName=appImageName;
		this.settingFileName=settingFileName;
		this.isAppWidget = _isAppWidget;
		this.isPreload = _isPreload;
		this.precheckSettingCondition=precheckSettingCondition;
	}
	
	
	@Override
	public void setPreloadState(boolean _isPreload)
	{
		isPreload = _isPreload;
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	@Override
	public String getName()
	{
		return appName;
	}
	
	@Override
	public String getPackageName()
	{
		return packageName;
	}
	
	@Override
	public String getClassName()
	{
		return className;
	}
	
	@Override
	public String getImageName()
	{
		return appImageName;
	}
	
	@Override
	public String getSettingFileName()
	{
		return settingFileName;
	}
	
	@Override
	public boolean getPreloadState()
	{
		return isPreload;
	}
	
	@Override
	public boolean getAppType()
	{
		return isAppWidget;
	}
	

	@Override
	public boolean getShownState() 
	{
		// Callers must not ask this type for its shown state, because the call always throws
		// IllegalStateException.
		throw new IllegalStateException();
	}
	
	/**
	 * Stores nothing, so a later getShownState still throws.
	 */
	@Override
	public void setShownState(boolean _isShown)
	{
	}
	
	public boolean getPreCheckSettingCondition()
	{
		return precheckSettingCondition;
	}
	
	@Override
	public void writeToParcel (Parcel dest, int flags)
	{
		Log.v(TAG, "writeToParcel..."+flags);
		dest.writeString(appName);
		dest.writeString(packageName);
		dest.writeString(className);
		dest.writeString(appImageName);
		dest.writeString(settingFileName);
		// Each boolean is written as 1 or 0 and read back by comparing with 1; for example, true
		// gives byte 1, which reads back as true.
		dest.writeByte((byte) (isAppWidget ? 1 : 0));
		dest.writeByte((byte) (isPreload ? 1 : 0));
		dest.writeByte((byte) (precheckSettingCondition ? 1 : 0));
	}
	
    /**
     * The Android framework uses this creator to rebuild instances and typed arrays when
     * unparceling.
     */
    public static final Parcelable.Creator<WatchAppsInfo> CREATOR
    = new Parcelable.Creator<WatchAppsInfo>() 
    {
    	@Override
    	public WatchAppsInfo createFromParcel(Parcel in) 
    	{
    		return new WatchAppsInfo(in);
	    }
	    
    	@Override
    	public WatchAppsInfo[] newArray(int size) 
	    {
	    	return new WatchAppsInfo[size];
	    }
    };
	
	/**
	 * The read order must mirror writeToParcel exactly; adding or moving a field in only one of
	 * the two methods shifts every later value.
	 */
	public void readFromParcel (Parcel in)
	{
		appName= in.readString();
		packageName= in.readString();
		className= in.readString();
		appImageName= in.readString();
		settingFileName= in.readString();
		isAppWidget  = in.readByte() == 1;
		isPreload  = in.readByte() == 1;
		precheckSettingCondition=in.readByte() == 1;
	}
    
	@Override
	public String getExplain() {
		// Always returns null, so callers must handle a missing explanation.
		return null;
	}
}
