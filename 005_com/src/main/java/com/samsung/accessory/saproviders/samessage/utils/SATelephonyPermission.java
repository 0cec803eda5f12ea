/*
 * Answers whether the stock messaging package is the device's default SMS app. It looks up
 * Telephony.Sms.getDefaultSmsPackage by reflection and decides a null answer by platform level.
 * One shared instance keeps the Context used for that lookup.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class SATelephonyPermission {
    public static final String TAG = "GM" + "/TelephonyPermission";

    private static SATelephonyPermission sInstance = null;
    private Context mContext;

    public static final String MESSAGE_PROVIDER_APP_PACKAGE = "com.samsung.accessory.msg.provider";
    public static final String MMS_APP_PACKAGE = "com.android.mms";
    public static final int KITKAT = 19;
    private static final String TELEPHONY_SMS_CLASS = "android.provider.Telephony$Sms";

    private SATelephonyPermission(Context context) {
        mContext = context;
    }

    /**
     * The Context passed on the first call is kept for the rest of the process; later calls return
     * the same instance and their Context is ignored.
     */
    public static synchronized SATelephonyPermission getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SATelephonyPermission(context);
        }
        return sInstance;
    }

    public boolean isDefaultSmsApp() {

        boolean bRet = false;

        // getDefaultSmsPackage is a static method, so it is invoked with a null receiver and the
        // stored Context as its only argument.
        Method getDefaultSmsPackageMethod = SAMethodReflector.getMethod(TELEPHONY_SMS_CLASS,"getDefaultSmsPackage",(Class<?>[])new Class[]{Context.class});
        String defaultSmsApplication = (String)SAMethodReflector.invoke(null, getDefaultSmsPackageMethod, mContext);

        if(defaultSmsApplication == null) {
            // KITKAT is API level 19: below it a null package counts as default (true), and from
            // it on a null package counts as not default (false).
            if(KITKAT <= Build.VERSION.SDK_INT) {
                Log.d(TAG, "SDK ver. >= KITKAT. defaultSmsApplication is null return false");
            } else {
                Log.d(TAG, "SDK ver. < KITKAT. defaultSmsApplication is null return true");
                bRet = true;
            }
        } else if(defaultSmsApplication.equals(MMS_APP_PACKAGE)) {
            Log.d(TAG, "DefaultSmsApp is " + MMS_APP_PACKAGE);
            bRet = true;
        } else {
            Log.d(TAG, "default sms is not samsung's, return false");
        }

        return bRet;
    }
}
