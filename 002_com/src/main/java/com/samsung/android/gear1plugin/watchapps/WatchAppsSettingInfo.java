/*
 * Holds one setting row: a name, a description and an on/off state. Only the state can change
 * after construction, and WatchAppsSettingListAdapter sets it from the row's switch whenever that
 * switch is toggled.
 */
package com.samsung.android.gear1plugin.watchapps;

import android.util.Log;

public class WatchAppsSettingInfo {
    private static String TAG = "WatchAppSettingInfo";
    private String mSettingName;
    private String mSettingDesc;
    private boolean mSettingCheck;

    public WatchAppsSettingInfo(String _name, String _desc, boolean _enabled) {
        Log.d( TAG, "WatchAppSettingInfo name=" + _name + " desc=" + _desc + " check=" + _enabled);
        mSettingName = _name;
        mSettingDesc = _desc;
        mSettingCheck = _enabled;
    }

    public String getSettingName() {
        return mSettingName;
    }

    public String getSettingDesc() {
        return mSettingDesc;
    }

    public boolean getSettingCheck() {
        return mSettingCheck;
    }

    public void setSettingCheck(boolean checked){
        mSettingCheck = checked;
    }
}
