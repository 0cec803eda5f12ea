/*
 * Decides whether message data may be synced to the wearable, using static flags shared by the
 * whole process. The attached flag is kept in memory and mirrored in SharedPreferences. Screen-off
 * and keyguard states are cached and re-read only once after setNeedRefreshDeviceState(true).
 * Cover state is read live from SAProvidersApp. getSyncState and isUsingDevice combine these flags
 * with the limit-notification setting. Product-name checks decide SView cover detail support, and
 * a system setting decides whether a wearable is disconnected.
 */
package com.samsung.accessory.saproviders.samessage;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;

public class SASyncStateManager {
    private static final String TAG = "GM/SASyncStateManager";

    /**
     * Only read through getEnableSCoverView in isSCoverClosed. When false, only the old-style
     * cover state counts.
     */
    public static boolean sIsSupportScover = false;
    /**
     * In-memory copy of the attached flag. getAttachedState(context, false) returns it without
     * touching preferences, so after a process restart it reads false until setAttachedState or a
     * shared read fills it.
     */
    private static boolean sIsPossibleSync = false;
    /**
     * Product name, read on the first call to any of the three project checks and reused
     * afterwards.
     */
    private static String sBuildcarrier = null;

    /**
     * Starts true so the first isUsingDevice call reads the real screen and keyguard state instead
     * of the pessimistic defaults below.
     */
    private static boolean sNeedRefreshDeviceState = true;
    /**
     * Defaults assume locked and screen off until refreshUsingDeviceState replaces them.
     */
    private static boolean sKeyguardLocked = true;
    private static boolean sScreenOff = true;

    public static void setNeedRefreshDeviceState(boolean isNeed) {
        Log.d(TAG, "setNeedRefreshDeviceState = " + isNeed);
        sNeedRefreshDeviceState = isNeed;
    }

    public static boolean getNeedRefreshDeviceState() {
        Log.d(TAG, "getNeedRefreshDeviceState = " + sNeedRefreshDeviceState);
        return sNeedRefreshDeviceState;
    }

    public static void setEnableSCoverView(boolean enable) {
        sIsSupportScover = enable;
    }

    public static boolean getEnableSCoverView() {
        return sIsSupportScover;
    }

    /**
     * Updates the static copy first, then persists with commit(), which writes synchronously and
     * blocks the calling thread until the write finishes.
     */
    public static void setAttachedState(Context context, boolean boolval) {
        Log.d(TAG, "setAttachedState = " + boolval);
        sIsPossibleSync = boolval;
        SharedPreferences sPref = context.getApplicationContext().getSharedPreferences(
                "AccessoryPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean("isPossibleSync", boolval);
        editor.commit();
    }

    /**
     * With isFromShared true, the stored value (false when the key is absent) also overwrites the
     * static copy, so later non-shared reads agree with it.
     */
    public static boolean getAttachedState(Context context, boolean isFromShared) {
        boolean ret = false;

        if (isFromShared) {
            SharedPreferences sPref = context.getApplicationContext().getSharedPreferences(
                    "AccessoryPreferences", Context.MODE_PRIVATE);
            boolean isSync = sPref.getBoolean("isPossibleSync", false);
            sIsPossibleSync = isSync;
            ret = isSync;
        } else {
            ret = sIsPossibleSync;
        }
        return ret;
    }

    public static boolean getEnableMessageNotification() {
        boolean isNotiOn = SASapNotificationCheckManager.getInstance().getMessageNotificaionEnabled();
        Log.d(TAG, "getEnableMessageNotification isNotiOn = " + isNotiOn);
        return isNotiOn;
    }

    public static boolean getEnableLimitNotifiaction() {
        boolean isLimitNotification = SASapNotificationCheckManager.getInstance().getLimitNotificationSetting();
        Log.d(TAG, "getEnableLimitNotifiaction isLimitNotification = " + isLimitNotification);
        return isLimitNotification;
    }

    /**
     * Uses the cached lock and screen flags without refreshing them. A forced resync needs only
     * attached. Otherwise, with limit on, it also needs screen off, locked or cover closed. For
     * example, attached with limit on, screen on, unlocked and cover open gives false, while the
     * same with limit off gives true.
     */
    public static boolean getSyncState(Context context, boolean isForceReSync) {
        boolean ret = false;
        boolean isAttached = getAttachedState(context, false);
        boolean isLimitNotification = SASapNotificationCheckManager.getInstance().getLimitNotificationSetting();
        boolean isLocked = getKeyguardLocked();
        boolean isScreenOff = getScreenOff();
        boolean isSCoverClosed = isSCoverClosed();

        if (isForceReSync && isAttached) {
            Log.d(TAG, "forceReSync = " + isForceReSync + " isAttached = " + isAttached);
            ret = true;
        } else {
            if (isLimitNotification) {
                if((isScreenOff || isLocked || isSCoverClosed) && isAttached){
                    ret = true;
                }
            } else {
                if (isAttached) {
                    ret = true;
                }
            }
            Log.d(TAG, "isLimitNotification = " + isLimitNotification + " isLocked = " + isLocked + " isScreenOff = " + isScreenOff + " isSCoverClosed = " + isSCoverClosed);
            Log.d(TAG, "forceReSync = " + isForceReSync + " isAttached = " + isAttached + " possibleToSync = " + ret);
        }

        return ret;
    }

    /**
     * Closed if the SView cover is enabled and not open, or if the old cover is not open whatever
     * the SView flag says.
     */
    public static boolean isSCoverClosed() {
        if (getEnableSCoverView() && !SAProvidersApp.isCoverOpened()) {
            return true;
        }

        if (!SAProvidersApp.isOldCoverOpened()) {
            return true;
        }

        return false;
    }

    /**
     * Counts as in use only when all three hold: unlocked, screen on and cover open.
     */
    public static boolean isUsingDevice(Context context) {
        if (getNeedRefreshDeviceState()) {
            refreshUsingDeviceState(context);
        }

        if (!getKeyguardLocked() && !getScreenOff() && !isSCoverClosed()) {
            return true;
        }
        return false;
    }

    /**
     * Clears the flag after reading, so later calls use the cache until someone sets the flag
     * again.
     */
    public static void refreshUsingDeviceState(Context context) {
        if (getNeedRefreshDeviceState()) {
            Log.d(TAG, "refreshUsingDeviceState");
            setScreenOff(isScreenOff(context));
            setKeyguardLocked(isKeyguardLocked(context));
            setNeedRefreshDeviceState(false);
        }
    }

    public static boolean getKeyguardLocked() {
        return sKeyguardLocked;
    }

    public static void setKeyguardLocked(boolean isLock) {
        sKeyguardLocked = isLock;
    }

    /**
     * A null context or missing service yields false, meaning unlocked.
     */
    public static boolean isKeyguardLocked(Context contet) {
        boolean ret = false;

        if (contet == null) {
            Log.d(TAG, "isKeyguardLocked = " + ret);
            return ret;
        }
        KeyguardManager keyGuard = (KeyguardManager) contet.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyGuard == null) {
            Log.d(TAG, "isKeyguardLocked = " + ret);
            return ret;
        }
        ret = keyGuard.isKeyguardLocked();
        Log.d(TAG, "isKeyguardLocked = " + ret);
        return ret;
    }

    public static boolean getScreenOff() {
        return sScreenOff;
    }

    public static void setScreenOff(boolean isScreenOff) {
        sScreenOff = isScreenOff;
    }

    /**
     * Defaults to true, so a null context or missing PowerManager reports screen off.
     */
    public static boolean isScreenOff(Context context) {
        boolean isScreenOff = true;

        if (context == null) {
            Log.d(TAG, "isScreenOff = " + isScreenOff);
            return isScreenOff;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            if (!pm.isScreenOn()) {
                isScreenOff = true;
            } else {
                isScreenOff = false;
            }
        }
        Log.d(TAG, "isScreenOff = " + isScreenOff);
        return isScreenOff;
    }

    /**
     * Returns false if the product name matches any of the three prefix checks below.
     */
    public static boolean isSupportSViewCoverMode() {
        if (isJProject()) {
            Log.d(TAG, "This model does not support Sview cover Detail Message View mode");
            return false;
        }

        if (isSerranoProject()) {
            Log.d(TAG, "This model does not support Sview cover Detail Message View mode");
            return false;
        }
        if (isMeliusProject()) {
            Log.d(TAG, "This model does not support Sview cover Detail Message View mode");
            return false;
        }
        return true;
    }

    private static boolean isJProject(){
        if (sBuildcarrier == null) {
            sBuildcarrier =  SystemProperties.get("ro.product.name");
        }

        // Compares against the cached name, so a change to the property after the first read is
        // not seen.
        return (sBuildcarrier.startsWith("jflte") || sBuildcarrier.startsWith("ja3g"));
    }
    private static boolean isSerranoProject(){
        if (sBuildcarrier == null) {
            sBuildcarrier =  SystemProperties.get("ro.product.name");
        }

        return (sBuildcarrier.startsWith("serrano"));
    }
    private static boolean isMeliusProject(){
        if (sBuildcarrier == null) {
            sBuildcarrier =  SystemProperties.get("ro.product.name");
        }

        return (sBuildcarrier.startsWith("melius"));
    }

    /**
     * Treats a null or empty value of the system setting as disconnected.
     */
    public static boolean isDisconnected(Context context){
        String wearable = Settings.System.getString(context.getContentResolver(), "connected_wearable");
        Log.v(TAG, "connected_wearable = "+wearable);
        return (TextUtils.isEmpty(wearable));
    }
}
