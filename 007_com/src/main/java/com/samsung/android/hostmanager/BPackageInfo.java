/*
 * Declares read access to an app package's class, package and display details, plus get and set
 * pairs for its preload and shown flags.
 */
package com.samsung.android.hostmanager;

public interface BPackageInfo {
    boolean getAppType();

    String getClassName();

    String getExplain();

    String getGroup();

    String getImageName();

    String getName();

    String getPackageName();

    boolean getPreloadState();

    String getSettingFileName();

    boolean getShownState();

    void setPreloadState(boolean preloadState);

    void setShownState(boolean shownState);
}
