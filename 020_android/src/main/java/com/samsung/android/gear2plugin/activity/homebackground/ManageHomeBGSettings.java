/*
 * Pushes the current home background choice to the host manager: sendHomeBGSetting reads the mode
 * and passes the matching value (hex color, wallpaper name or gallery data) to setHomeBGSettings.
 * Unknown modes, including -1, send nothing.
 */
package com.samsung.android.gear2plugin.activity.homebackground;

import android.util.Log;

import com.samsung.android.gear2plugin.HostManagerInterface;

public class ManageHomeBGSettings {
    public static final String TAG = "ManageHomeBGSettings";
    /**
     * Static, so all instances share one settings object, and the constructor or setter replaces
     * it for every instance.
     */
    private static HomeBGSettings mHomeBGSetting = null;
    public HostManagerInterface mHostManagerInterface;

    public ManageHomeBGSettings(HomeBGSettings setting) {
        mHomeBGSetting = setting;
        mHostManagerInterface = HostManagerInterface.getInstance();
    }

    public void setHomeBGSetting(HomeBGSettings setting) {
        mHomeBGSetting = setting;
    }

    public void sendHomeBGSetting() {
        Log.d(TAG, "sendHomeBGSetting()");
        int mode = mHomeBGSetting.getHomeBGMode();
        Log.d(TAG, "sendHomeBGSetting() - mode : " + mode);
        switch (mode) {
            case 0:
                Log.d(TAG, "sendHomeBGSetting - mode : COLOR_PALETTE");
                mHostManagerInterface.setHomeBGSettings(mode, mHomeBGSetting.getHomeBGColor());
                break;
            case 1:
                Log.d(TAG, "sendHomeBGSetting - mode : WALLPAPERS");
                mHostManagerInterface.setHomeBGSettings(mode, mHomeBGSetting.getHomeBGWallpaper());
                break;
            case 2:
                Log.d(TAG, "sendHomeBGSetting - mode : GALLERY");
                mHostManagerInterface.setHomeBGSettings(mode,
                        mHomeBGSetting.getHomeBGGallery(mHomeBGSetting.getIsNewGallery()));
                break;
            default:
                break;
        }
    }
}
