/*
 * Schedules and cancels a repeating wake-up broadcast for pedometer sync, and decides from the
 * installed health app's version code and the wearable type whether syncing is active. Every alarm
 * method builds the same action intent with request code 321445, so they all refer to one
 * PendingIntent. isAlarmActivated looks it up with FLAG_NO_CREATE, while cancelAlarm and setAlarm
 * replace it with FLAG_CANCEL_CURRENT. setAlarm checks isShealthSyncStatusForGear first and
 * schedules nothing when it returns 1. Version codes are read through PackageManager, and -1 means
 * the package is missing or there is no app context.
 */
package com.samsung.accessory.goproviders.sapedometersetting.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingGearTypeFinder;
import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingPedoaccessroyApplication;
import com.samsung.accessory.goproviders.sapedometersetting.common.SAPedometerSettingSharedPreferencesHelper;

import java.util.Calendar;

public class SAPedometerSettingPedometerUtil {
    public final String TAG = SAPedometerSettingPedometerUtil.class.getCanonicalName();

    /**
     * These are the sync period setting values accepted by setAlarm(Context, int); a stored value
     * of -1 is turned into 3, the 24 hour index.
     */
    public static final int INDEX_3_HOUR = 0;
    public static final int INDEX_6_HOUR = 1;
    public static final int INDEX_12_HOUR = 2;
    public static final int INDEX_24_HOUR = 3;

    private static SAPedometerSettingPedometerUtil sInstance = null;

    private SAPedometerSettingPedometerUtil() {
    };

    /**
     * The instance is created on the first call and reused afterwards; the class keeps no state
     * besides TAG.
     */
    public static SAPedometerSettingPedometerUtil getInstance() {
        if (sInstance == null)
            sInstance = new SAPedometerSettingPedometerUtil();
        return sInstance;
    }

    public boolean isAlarmActivated(Context context) {
        Intent in = new Intent("com.samsung.accessory.goproviders.sapedometersetting.intent.pedoAlarm");
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so a non-null result
        // means one with this action and request code still exists.
        PendingIntent appIntent = PendingIntent.getBroadcast(context, 321445, in, PendingIntent.FLAG_NO_CREATE);
        return null != appIntent;
    }

    public void cancelAlarm(Context context) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent in = new Intent("com.samsung.accessory.goproviders.sapedometersetting.intent.pedoAlarm");
            // FLAG_CANCEL_CURRENT cancels any matching PendingIntent and returns a new equal one;
            // AlarmManager.cancel with it removes the scheduled alarm, and appIntent.cancel()
            // makes isAlarmActivated return false afterwards.
            PendingIntent appIntent = PendingIntent.getBroadcast(context, 321445, in, PendingIntent.FLAG_CANCEL_CURRENT);
            if (null != appIntent) {
                am.cancel(appIntent);
                appIntent.cancel();
            }
        } catch (Exception e) {
            Log.e(TAG, "CancelAlarm ERROR!");
        }
    }

    public void setAlarm(Context context) {
        Log.i(TAG, "setAlarm");
        // The period index comes from shared preferences and may be -1, which setAlarm(Context,
        // int) handles.
        int syncType = SAPedometerSettingSharedPreferencesHelper.getSharedHelper().getAutoPeriod();
        setAlarm(context, syncType);
    }

    /**
     * cancels alarm and sets again
     * @param context
     */
    public void resetAlarmOnSync(Context context) {
        Log.i(TAG, "resetAlarmOnSync called, will reset the alarm again");
        // Cancelling before rescheduling restarts the period from now, so the next trigger is one
        // full interval after this call rather than on the old schedule.
        cancelAlarm(context);
        setAlarm(context);
    }

    public void setAlarm(Context context, int syncType) {
        // Status 1 means sync is inactive for this wearable and health version, so nothing is
        // scheduled and any existing alarm is left in place.
        if (1 == getInstance().isShealthSyncStatusForGear()) {
            Log.e(TAG, "Not setting Alarm");
        } else {
            Log.i(TAG, "setAlarm syncType: " + syncType);
            if (syncType == -1) {
                syncType = 3;
                Log.i(TAG, "syncType will be changed to 24 hours ");
            }
            Intent in = new Intent("com.samsung.accessory.goproviders.sapedometersetting.intent.pedoAlarm");
            // The start is the current time cut down to the whole minute. For example, a call at
            // 10:15:42 with the 3 hour index first fires at 13:15:00 and then every 3 hours.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // FLAG_CANCEL_CURRENT drops any previous PendingIntent, and setRepeating with an equal
            // intent replaces the earlier alarm.
            PendingIntent appIntent = PendingIntent.getBroadcast(context, 321445, in, PendingIntent.FLAG_CANCEL_CURRENT);
            switch (syncType) {
                case INDEX_3_HOUR:
                    Log.d(TAG, "setting alarm for 3 hours");
                    // RTC_WAKEUP wakes the device at the wall-clock time; the first trigger is one
                    // interval after the start, and later triggers repeat at that same interval.
                    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_HOUR * 3, AlarmManager.INTERVAL_HOUR * 3, appIntent);
                    break;
                case INDEX_6_HOUR:
                    Log.d(TAG, "setting alarm for 6 hours");
                    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_HOUR * 6, AlarmManager.INTERVAL_HOUR * 6, appIntent);
                    break;
                case INDEX_12_HOUR:
                    Log.d(TAG, "setting alarm for 12 hours");
                    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_HOUR * 12, AlarmManager.INTERVAL_HOUR * 12, appIntent);
                    break;
                case INDEX_24_HOUR:
                    Log.d(TAG, "setting alarm for 24 hours");
                    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                            appIntent);
                    break;

                // Any other index, for example 7, also gets a 24 hour period.
                default:
                    Log.d(TAG, "DEFAULT : setting alarm for 24 hours");
                    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                            appIntent);
                    break;
            }
        }
    }

    private int getSHealthVersionCode() {
        // The method returns -1 when there is no app context or the package is not installed.
        int versionCode = -1;
        Context appContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();
        if (appContext != null) {
            PackageManager packageManager = appContext.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo("com.sec.android.app.shealth", 0);
                Log.i(TAG, "SHealth application versionCode : " + String.valueOf(packageInfo.versionCode) + " versionName : " + packageInfo.versionName);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.i(TAG, "NameNotFoundException!");
                e.printStackTrace();
            }
        }
        return versionCode;

    }

    /**
     * The result is true only when the package is installed and its version code is strictly below
     * the threshold. For example, 2999999 against 3000000 gives true, and a missing package gives
     * false.
     */
    public boolean isSHealthSyncVersion(int shealthVersionCode) {
        int versionCode = this.getSHealthVersionCode();

        boolean isShow = false;
        if (versionCode == -1) {
            isShow = false;
        } else if (versionCode < shealthVersionCode) {
            isShow = true;
        }

        return isShow;
    }

    private int getSHealthLiteVersionCode() {
        int versionCode = -1;
        Context appContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();
        if (appContext != null) {
            PackageManager packageManager = appContext.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo("com.sec.android.app.shealthlite", 0);
                Log.i(TAG, "SHealth Lite application versionCode : " + String.valueOf(packageInfo.versionCode) + " versionName : " + packageInfo.versionName);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        return versionCode;
    }

    /**
     * Returns if SHealthLite version is complaint
     * @param shealthliteVersionCode
     */
    public boolean isSHealthLiteExist(int shealthliteVersionCode) {
        // A missing package gives -1, which is below any non-negative threshold, so the result is
        // false; a version equal to the threshold counts as present.
        int versionCode = getSHealthLiteVersionCode();
        if (versionCode < shealthliteVersionCode) {
            return false;
        }
        return true;
    }

	/**
	 * 
	 * This method is used to check shealth has to Activate or in inactive status or not. Also check if 2.5 version has to active or not.
	 * Wearable type: 1000 - gear 1, 1001 - gear 2.
	 */
    public int isShealthSyncStatusForGear() {
        // The default of 1 is returned for any wearable type other than 1000 and 1001.
        int status = 1;
        int versionCode = getSHealthVersionCode();
        switch (SAPedometerSettingGearTypeFinder.getInstance().getWearableType()) {
            // A version code of -1 falls in the first range and gives 1, 25000 to 2999999 gives 2,
            // and 3000000 or more gives 3; 30_00_000 is the same number as 3000000.
            case 1000:
                // check if SHealth is less than 2.5 then make it inactive
                if (versionCode < 25000) {
                    status = 1;
                    Log.d(TAG, "device Type: Gear1 and SHealth 2.5 or less, INACTIVE");
                }
                // check if shealth version greater than 2.5 but less than 3.0 then use no ordering
                else if (versionCode >= 25000 && versionCode < 30_00_000) {
                    status = 2;
                    Log.d(TAG, "device Type: Gear1 and SHealth >=2.5 && Shealth<3.0 or less, NO_ORDERING");
                }

                else if (versionCode >= 3000000) {
                    status = 3;
                    Log.d(TAG, "device Type: Gear1 and SHealth>=3.0 or less, ORDERING");
                }
                break;
            // This type has only two outcomes: below 3000000, including -1, gives 1, and anything
            // else gives 4.
            case 1001:
                if (versionCode < 3000000) {
                    status = 1;
                    Log.d(TAG, "device Type: Gear2 and SHealth <3.0, INACTIVE");
                } else {
                    status = 4;
                    Log.d(TAG, "device Type: Gear2 and SHealth >=3.0, ACTIVE");
                }
                break;
        }
        return status;
    }
    /**
     * 
     * This method is used to Check shealth status for gear1
     */
    public int isShealthSyncStatusForGear1() {
        // These are the same ranges as wearable type 1000 in isShealthSyncStatusForGear, applied
        // without checking the stored wearable type.
        int status = 1;
        int versionCode = getSHealthVersionCode();
        // check if SHealth is less than 2.5 then make it inactive
        if (versionCode < 25000) {
            status = 1;
            Log.d(TAG, "Gear1 and SHealth 2.5 or less, INACTIVE");
        }
        // check if shealth version greater than 2.5 but less than 3.0 then use no ordering
        else if (versionCode >= 25000 && versionCode < 30_00_000) {
            status = 2;
            Log.d(TAG, " Gear1 and SHealth >=2.5 && Shealth<3.0 or less, NO_ORDERING");
        }

        else if (versionCode >= 3000000) {
            status = 3;
            Log.d(TAG, "Gear1 and SHealth>=3.0 or less, ORDERING");
        }
        return status;
    }

    /**
     * 
     * This method is used to Check shealth status for gear2
     */
    public int isShealthSyncStatusForGear2() {
        int status;
        // A missing package gives -1, so the status is 1.
        if (this.getSHealthVersionCode() < 3000000) {
            status = 1;
            Log.d(TAG, " Gear2 and SHealth <3.0, INACTIVE");
        } else {
            status = 4;
            Log.d(TAG, " Gear2 and SHealth >=3.0, ACTIVE");
        }
        return status;
    }

}
