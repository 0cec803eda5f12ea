/*
 * Holds one settings row: a fixed name and description plus an on/off state, which the list
 * adapter reads when drawing a row and writes back when that row's switch is toggled.
 */
package com.samsung.android.app.watchmanager.watchapps;

import android.util.Log;

public class WatchAppsSettingInfo
{
	private static String TAG = "WatchAppSettingInfo";

	private String mSettingName;
	private String mSettingDesc;
	private boolean mSettingCheck;

	
	public WatchAppsSettingInfo(String name, String desc, boolean state)
	{
		Log.d(TAG, "WatchAppSettingInfo name=" + name + " desc=" + desc + " check=" + state);
		mSettingName = name;
		mSettingDesc = desc;
		mSettingCheck = state;
	}

	public String getSettingName()
	{
		return mSettingName ; 
	}
	
	public String getSettingDesc()
	{
		return mSettingDesc ; 
	}
	
	public boolean getSettingCheck()
	{
		return mSettingCheck ; 
	}
	
	public void setSettingCheck(boolean state)
	{
		mSettingCheck = state; 
	}
}
