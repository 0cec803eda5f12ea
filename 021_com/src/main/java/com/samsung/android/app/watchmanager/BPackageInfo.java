/*
 * Describes an app package entry: read access to its names, class, settings file, image,
 * description and type, with setters for its preload and shown flags.
 */
package com.samsung.android.app.watchmanager;

public interface BPackageInfo {

    public String getName();

    public String getPackageName();

    public boolean getPreloadState();

    public String getClassName();

    public String getSettingFileName();

    public String getImageName();

    public String getExplain();

    public boolean getShownState();
    
    public boolean getAppType();

    public void setPreloadState(boolean state);  
    
    public void setShownState(boolean state);     
}
