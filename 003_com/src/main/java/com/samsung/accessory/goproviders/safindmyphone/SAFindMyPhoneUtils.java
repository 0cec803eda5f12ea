/*
 * Decides whether the device is a tablet, first from the ro.build.characteristics system property
 * and otherwise from the screen size class.
 */
package com.samsung.accessory.goproviders.safindmyphone;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemProperties;
import android.util.Log;

public class SAFindMyPhoneUtils {
    private static String TAG = SAFindMyPhoneUtils.class.getSimpleName();
    public static boolean isTablet(Context context) {
        String mDeviceType=null;
        boolean isTablet = false;
        try {
            mDeviceType = SystemProperties.get("ro.build.characteristics",null);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // When the property reads as present it decides alone, true when it contains tablet. Only
        // when the property is unset or unreadable does a large or extra-large screen layout count
        // as a tablet.
        if(mDeviceType!=null){
            if (mDeviceType.contains("tablet")) {
                isTablet=true;
            }
            Log.v(TAG, "mDeviceType, isTablet="+isTablet);
        }
        else{
            isTablet=(context.getResources().getConfiguration().screenLayout &Configuration.SCREENLAYOUT_SIZE_MASK)>= Configuration.SCREENLAYOUT_SIZE_LARGE;
            Log.i(TAG, "isTablet="+isTablet);
        }
        return isTablet;
    }
}
