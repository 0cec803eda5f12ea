/*
 * Holds one notification category's display data and switches. Ordering compares the display name
 * both through compareTo and through the nested comparator.
 */
package com.samsung.android.gear1plugin.notification;

import java.util.Comparator;

public class WatchNotiInfo implements Comparable<WatchNotiInfo>{
	private String mPackge = null;
	private String mNotiName = null;
	private boolean mCheck = false;
	private String mResId = null;
	private boolean mAlert = false;
	private boolean mSound = false; 
	private boolean mVibration = false; 
	/**
	 * Defaults to 1 and can be set only through the full constructor, since no setter exists.
	 */
	private int mCase = 1;
	private boolean mShowOnNotificationstype = false;
	
	public WatchNotiInfo() {
		
	}
	
	public WatchNotiInfo(String Package,String name, boolean check, String id, boolean alert, boolean sound, boolean vibration, int mCase, boolean mShowOnNotificationstype) 
	{
		mPackge = Package;
		mNotiName = name;
		mCheck = check;
		mResId = id;
		mAlert = alert;
		mSound = sound;
		mVibration = vibration;
		this.mCase= mCase;
		this.mShowOnNotificationstype = mShowOnNotificationstype;
	}
	
	public boolean getShowOnNotificationstype() {
		return mShowOnNotificationstype;
	}
	
	/**
	 * Returns the value just stored.
	 */
	public boolean setShowOnNotificationstype(boolean check) {
		mShowOnNotificationstype = check;
		return mShowOnNotificationstype;
	}

	public int getCase() {
		return mCase;
	}
	
	public String getPackage() {
		return mPackge;
	}
	
	public void setPackage(String string) {
		mPackge = string;
	}

	public String getNotiName() 
	{
		return mNotiName;
	}
	
	public boolean getNotiCheckStatus()
	{
		return mCheck;
	}
	
	public void setNotiCheckStatus(boolean check)
	{
		mCheck = check;
	}
	
	public String getResId() 
	{
		return mResId;
	}
	
	public boolean getNotiAlertCheckStatus()
	{
		return mAlert;
	}
	
	public void setNotiAlertStatus(boolean check)
	{
		mAlert = check;
	}
	
	public boolean getNotiSoundCheckStatus()
	{
		return mSound;
	}
	
	public void setNotiSoundStatus(boolean check)
	{
		mSound = check;
	}
	
	public boolean getNotiVibrationCheckStatus()
	{
		return mVibration;
	}
	
	public void setNotivibrationStatus(boolean check)
	{
		mVibration = check;
	}

	/**
	 * Gives the same ordering as compareTo, by display name, for callers that need a separate
	 * Comparator.
	 */
	public static class sortByEntryName implements Comparator<WatchNotiInfo> {
		@Override
		public int compare(WatchNotiInfo arg0, WatchNotiInfo arg1) {
			int retVal = 0;
			// Normalizes String.compareTo to -1, 0 or 1; both names must be non-null.
			if(arg0.mNotiName.compareTo(arg1.mNotiName) < 0)
				retVal = -1;
			else if(arg0.mNotiName.compareTo(arg1.mNotiName) == 0)
				retVal =  0;
			else if(arg0.mNotiName.compareTo(arg1.mNotiName) > 0 )
				retVal = 1;

			return retVal;
		}	
	}

	@Override
	public int compareTo(WatchNotiInfo arg1) {
		int retVal = 0;
		// Identical to the comparator above: ascending by display name, case-sensitive, values -1,
		// 0 or 1.
		if(mNotiName.compareTo(arg1.mNotiName) < 0)
			retVal = -1;
		else if(mNotiName.compareTo(arg1.mNotiName) == 0)
			retVal =  0;
		else if(mNotiName.compareTo(arg1.mNotiName) > 0 )
			retVal = 1;

		return retVal;	}
}
