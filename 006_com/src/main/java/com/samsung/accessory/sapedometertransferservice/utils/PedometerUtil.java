/*
 * Schedules, replaces and cancels the repeating broadcast that drives pedometer syncs, and
 * compares the installed health app's version code with a threshold. All alarm methods build the
 * same PendingIntent, the ACTION_PEDO_ALARM broadcast with REQUEST_CODE, so setAlarm replaces,
 * cancelAlarm removes and isAlarmActivated finds one and the same alarm. The period is one of the
 * INDEX_* constants and, by default, the stored auto-sync period.
 */
package com.samsung.accessory.sapedometertransferservice.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.secutil.Log;

import com.samsung.accessory.sapedometertransferservice.PedoaccessroyApplication;
import com.samsung.accessory.sapedometertransferservice.common.SharedPreferencesHelper;

import java.util.Calendar;

/**
 * Singleton for the pedometer sync alarm (PedometerSyncAlarmReceiver asks the watch for its data
 * when it fires) and for checking the installed SHealth version.
 */
public class PedometerUtil {
	public static final String ACTION_PEDO_ALARM = "com.samsung.accessory.sapedometertransferservice.intent.pedoAlarm";
	public static final int INDEX_3_HOUR = 0;
	public static final int INDEX_6_HOUR = 1;
	public static final int INDEX_12_HOUR = 2;
	public static final int INDEX_24_HOUR = 3;

	private static final String TAG = PedometerUtil.class.getSimpleName();
	/** Request code of the alarm's PendingIntent; set, cancel and the check must use the same. */
	private static final int REQUEST_CODE = 321445;
	private static PedometerUtil sInstance = null;

	private PedometerUtil() {
	}

	/**
	 * Creates the single instance on the first call; the object holds no state of its own.
	 */
	public static PedometerUtil getInstance() {
		if (sInstance == null)
			sInstance = new PedometerUtil();
		return sInstance;
	}

	public boolean isAlarmActivated(Context context) {
		Intent in = new Intent(ACTION_PEDO_ALARM);
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this reports
		// whether an alarm is still registered, not when it fires.
		PendingIntent appIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, in, PendingIntent.FLAG_NO_CREATE);
		return null != appIntent;
	}

	public void cancelAlarm(Context context) {
		try {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent in = new Intent(ACTION_PEDO_ALARM);
			PendingIntent appIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, in, PendingIntent.FLAG_CANCEL_CURRENT);
			if (null != appIntent) {
				am.cancel(appIntent);
				// Cancelling the PendingIntent as well as the alarm removes it from the system, so
				// isAlarmActivated gives false afterwards; FLAG_CANCEL_CURRENT above made a fresh
				// one to cancel.
				appIntent.cancel();
			}
		} catch (Exception e) {
			Log.e(TAG, "CancelAlarm ERROR!");
		}
	}

	/** Sets the alarm to the period the user chose (an INDEX_* value). */
	public void setAlarm(Context context) {
		setAlarm(context, SharedPreferencesHelper.getSharedHelper().getAutoPeriod());
	}

	/**
	 * Sets the repeating alarm for the period INDEX_* (any other value: 24 hours), first firing one
	 * period from now on a whole minute. An earlier alarm is replaced.
	 */
	public void setAlarm(Context context, int syncType) {
		Log.i(TAG, "setAlarm syncType: " + syncType);
		long interval;
		switch (syncType) {
			case INDEX_3_HOUR:
				interval = AlarmManager.INTERVAL_HOUR * 3;
				break;
			case INDEX_6_HOUR:
				interval = AlarmManager.INTERVAL_HOUR * 6;
				break;
			case INDEX_12_HOUR:
				interval = AlarmManager.INTERVAL_HOUR * 12;
				break;
			default:
				interval = AlarmManager.INTERVAL_DAY;
				break;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Seconds and milliseconds are zeroed, so at 10:17:42 with the 3-hour period the first
		// alarm comes at 13:17:00 and then every 3 hours.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent appIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(ACTION_PEDO_ALARM),
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + interval, interval, appIntent);
	}

	/** -1 when SHealth is not installed. */
	private int getSHealthVersionCode() {
		int versionCode = -1;
		Context appContext = PedoaccessroyApplication.getAppContext();
		if (appContext != null) {
			try {
				PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo("com.sec.android.app.shealth", 0);
				versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Log.i(TAG, "SHealth is not installed");
			}
		}
		return versionCode;
	}

	/** True only when SHealth is installed and older than the given version code. */
	public boolean isSHealthSyncVersion(int shealthVersionCode) {
		int versionCode = getSHealthVersionCode();
		// Example: an installed version 25000 against a threshold of 30000 gives true; no
		// installed app, or no application context, gives -1 and so false.
		return versionCode != -1 && versionCode < shealthVersionCode;
	}
}
