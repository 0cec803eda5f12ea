/*
 * Sets up process-wide state when the application starts. It stores the application context in a
 * static field. When the app runs as a system or updated system app whose saved version is below a
 * fixed threshold, it does a one-time reset: it clears the stored watch id and runs reboot
 * handling. It then binds the more-notification service, whose binder hands back the
 * MoreNotificationManager that getNotificationManager returns. The static bind and stop helpers
 * depend on mContext, so onCreate must have run before they are called, and getReboot reports the
 * flag that reboot handling sets.
 */
package com.samsung.android.gear1plugin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.gear1plugin.morenotification.MoreNotificationManager;
import com.samsung.android.gear1plugin.morenotification.Utils;
import com.samsung.android.gear1plugin.packagecontroller.PackageController;
import com.samsung.android.gear1plugin.service.BManagerPopupService;
import com.samsung.android.gear1plugin.util.Utilities;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

public class GearManagerApplication extends Application {

	private static final String TAG = GearManagerApplication.class
			.getSimpleName();
	/**
	 * Set only by the connection callback and cleared on disconnect or stop; null means not bound
	 * yet or stopped.
	 */
	private static MoreNotificationManager notiManager = null;
	private static Context mContext;
	private static boolean reboot = false;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		// Assigned first because the static helpers called below, and later from elsewhere, use
		// this context.
		mContext = getApplicationContext();

		SharedPreferences sp = getSharedPreferences("VZW_FIX",
				Context.MODE_PRIVATE);
		SharedPreferences watchid = getSharedPreferences(
				"WatchId", Context.MODE_PRIVATE);
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), 0);
			// Either flag counts as a system install; a plain user install skips the reset
			// entirely.
			if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
					|| (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				Log.d(TAG, "System app");
				// The "rebooted" flag makes this one-shot: it is committed as 1 before reboot
				// handling runs, so later starts skip this block even if the handling fails.
				if (isUpgradeFromMII()
						&& sp.getInt("rebooted", 0) == 0) {
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("rebooted", 1);
					edit.commit();
					SharedPreferences.Editor Pref = watchid.edit();
					Log.d(TAG, "force reboot... watchid is clean");
					Pref.remove("WatchId");
					Pref.commit();
					hanldeReboot();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		bindMoreNotificationManager();
	}

	/**
	 * Static so the static bind and stop helpers pass the same connection object, which
	 * unbindService requires.
	 */
	private static ServiceConnection mMoreNotificationServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "MoreNotificaiton mServiceConnection onServiceDisconnected");
			notiManager = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "MoreNotificaiton mServiceConnection onServiceConnected");
			// The cast expects the local binder of MoreNotificationManager in this process; any
			// other binder type throws ClassCastException.
			MoreNotificationManager.MoreNotificationLocalServiceBinder binder = (MoreNotificationManager.MoreNotificationLocalServiceBinder) service;
			notiManager = binder.getService();
		}

	};

	public static void bindMoreNotificationManager() {
		if (!Utils.isMoreNotificationSupported(mContext)) {
			Log.d(TAG, "More Notification not supported don't start service");
		} else {
			String watchId = Utilities.getWatchId(mContext);
			Log.d(TAG, "watchId [" + watchId + "]");
			// An empty stored id makes Utilities generate one, which is then read back; binding
			// only proceeds once a non-empty id exists.
			if (watchId.length() == 0 && watchId.equals("")) {
				Utilities.setWatchId(mContext);
				watchId = Utilities.getWatchId(mContext);
			}

			if (watchId != null && watchId.length() > 0) {
				Log.d(TAG, "try to bind to More Notification Service");
				mContext.bindService(new Intent(mContext,
						MoreNotificationManager.class),
						mMoreNotificationServiceConnection,
						BIND_AUTO_CREATE);
			}
		}
	}

	public static void stopMoreNotificationManager() {
		// notiManager doubles as the bound flag: if the connection never delivered a binder,
		// nothing is unbound or stopped.
		if (notiManager != null) {
			Log.d(TAG, "try to stop More Notification Service");
			mContext.unbindService(mMoreNotificationServiceConnection);
			mContext.stopService(new Intent(mContext, MoreNotificationManager.class));
			notiManager = null;
		} else {
			Log.d(TAG, "More Notification service is NULL");
		}
	}

	public static MoreNotificationManager getNotificationManager() {
		return notiManager;
	}

	/**
	 * True only when a version was saved (non-zero) and it is below versionCode; a missing value
	 * reads as 0 and counts as a fresh install. Example: saved 1500000000 gives true, while 0 or
	 * 1511139000 gives false.
	 */
	private boolean isUpgradeFromMII() {
		int versionCode = 1511139000;
		int savedVersion = getSharedPreferences("app_version",
				Context.MODE_PRIVATE).getInt("app_version", 0);
		Log.d(TAG, "savedVersion : " + savedVersion);

		if (savedVersion != 0 && savedVersion < versionCode)
			return true;

		return false;
	}

	static public boolean getReboot() {
		Log.d(TAG, "reboot = " + reboot);
		return reboot;
	}

	/**
	 * The static reboot flag is set before the uninstall attempt, so getReboot reports true even
	 * if PackageController throws; those exceptions are only printed.
	 */
	private void hanldeReboot() {
		Log.d(TAG, "Phone will reboot");
		reboot = true;
		try {
			new PackageController(this)
					.uninstallPackage("com.samsung.accessory");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		// The popup service is started only when isRunningService does not already find it, so an
		// already running instance gets no further start request.
		if (!isRunningService()) {
			Log.d(TAG, "BManagerPopupService Start!!");
			startService(new Intent(this, BManagerPopupService.class));
		}
	}

	/**
	 * Checks at most 50 running services from ActivityManager and matches the popup service by its
	 * fully qualified class name; a null list or no match gives false.
	 */
	public boolean isRunningService() {
		List<ActivityManager.RunningServiceInfo> rs;

		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);
		rs = am.getRunningServices(50);
		if (rs != null) {
			Iterator<ActivityManager.RunningServiceInfo> i = rs.iterator();
			while (i.hasNext()) {
				ActivityManager.RunningServiceInfo rsi = i.next();

				if (rsi.service.getClassName()
						.equals("com.samsung.android.gear1plugin.service.BManagerPopupService")) {
					Log.d(TAG, "Service has already started");
					return true;
				}
			}
		} else {
			Log.d(TAG, "running services list rs is null");
		}

		return false;
	}

}
