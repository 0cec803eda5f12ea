/*
 * Declares read access to an app entry's name, description text, image, package, class and
 * settings file, plus settable preload and shown flags.
 */
package com.samsung.android.gear1plugin;

public interface BPackageInfo {

	String getName();
	
	String getExplain();
	
	String getImageName();
	
	String getPackageName();
	
	String getClassName();
	
	String getSettingFileName();
	
	boolean getPreloadState();
	
	void setPreloadState(boolean state);
	
	boolean getAppType();
	
	void setShownState(boolean state);
	
	boolean getShownState();
	
}
