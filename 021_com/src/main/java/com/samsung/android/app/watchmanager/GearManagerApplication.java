/*
 * Application entry point that publishes the application context and, on a system install, runs a
 * one-time step when a stored app version is older than a fixed value: it sets a prefs flag,
 * clears the watch ID, uninstalls the accessory package and starts a popup service. It then binds
 * the More Notification service if that feature is supported and a watch ID exists. The static
 * connection callbacks set or clear notiManager, so getNotificationManager returns null until the
 * bind completes. stopMoreNotificationManager acts only once that field is set, and every static
 * helper depends on onCreate having stored applicationContext first.
 */
package com.samsung.android.app.watchmanager;

import android.app.ActivityManager;
import android.app.Application;

import com.samsung.android.app.global.GlobalData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;
import com.samsung.android.app.global.GlobalData;

import com.samsung.android.app.watchmanager.morenotification.MoreNotificationManager;
import com.samsung.android.app.watchmanager.morenotification.Utils;
import com.samsung.android.app.watchmanager.packagecontroller.PackageController;
import com.samsung.android.gear1plugin.service.BManagerPopupService;
import com.samsung.android.app.watchmanager.util.Utilities;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class GearManagerApplication extends Application {
    private static final String TAG = "GearManagerApplication";
    private static Context applicationContext;
    private static MoreNotificationManager notiManager = null;
    private static boolean reboot = false;

    /**
     * Casting to the local binder class assumes the service runs in this process and returns its
     * own binder; any other binder type would throw ClassCastException here.
     */
    private static ServiceConnection mMoreNotificationServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.d(TAG, "MoreNotificaiton mServiceConnection onServiceConnected");
            MoreNotificationManager.MoreNotificationLocalServiceBinder serviceBinder = (MoreNotificationManager.MoreNotificationLocalServiceBinder) binder;
            notiManager = serviceBinder.getService();
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "MoreNotificaiton mServiceConnection onServiceDisconnected");
            notiManager = null;
        }
    };

    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        // Stored statically so the static bind and stop helpers can use it; before this line runs,
        // they would pass a null context.
        applicationContext = getApplicationContext();
        GlobalData.appContext = applicationContext;
        SharedPreferences sp = getSharedPreferences("VZW_FIX", MODE_PRIVATE);
        SharedPreferences watchid = getSharedPreferences("WatchId", MODE_PRIVATE);
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), 0);
            if ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                Log.d(TAG, "System app");
                // The "rebooted" flag is committed before hanldeReboot runs, so the
                // uninstall-and-popup step happens at most once for as long as the VZW_FIX
                // preferences survive, even if a later step throws.
                if (isUpgradeFromMII() && sp.getInt("rebooted", 0) == 0) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("rebooted", 1);
                    editor.commit();
                    SharedPreferences.Editor Pref = watchid.edit();
                    Log.d(TAG, "force reboot... watchid is clean");
                    Pref.remove("WatchId");
                    Pref.commit();
                    hanldeReboot();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up this app's own package should not fail; if it does, the one-time step is
            // skipped but the notification bind below still runs.
            e.printStackTrace();
        }
        bindMoreNotificationManager();
    }

    public static void bindMoreNotificationManager() {
        // Needs a non-empty watch ID; with null or "" it returns without binding, so the service
        // waits until a later call.
        if (Utils.isMoreNotificationSupported(applicationContext)) {
            String watchId = Utilities.getWatchId(applicationContext);
            Log.d(TAG, "watchId [" + watchId + "]");
            if (watchId == null || watchId.length() <= 0) {
                return;
            }
            Log.d(TAG, "try to bind to More Notification Service");
            // Flag 1 is BIND_AUTO_CREATE, so binding also creates the service if it is not already
            // running.
            applicationContext.bindService(new Intent(applicationContext, MoreNotificationManager.class), mMoreNotificationServiceConnection, 1);
            return;
        }
        Log.d(TAG, "More Notification not supported don't start service");
    }

    public static void stopMoreNotificationManager() {
        if (notiManager != null) {
            Log.d(TAG, "try to stop More Notification Service");
            // notiManager is cleared here because onServiceDisconnected fires only when the
            // service dies unexpectedly, not when this client unbinds.
            applicationContext.unbindService(mMoreNotificationServiceConnection);
            applicationContext.stopService(new Intent(applicationContext, MoreNotificationManager.class));
            notiManager = null;
            return;
        }
        Log.d(TAG, "More Notification service is NULL");
    }

    public static MoreNotificationManager getNotificationManager() {
        return notiManager;
    }

    private boolean isUpgradeFromMII() {
        // A missing preference reads as 0, which the check below treats as a fresh install, not an
        // upgrade.
        int SAVED_APP_VERSION = getSharedPreferences("app_version", MODE_PRIVATE).getInt("app_version", 0);
        Log.d(TAG, "savedVersion : " + SAVED_APP_VERSION);
        return SAVED_APP_VERSION != 0 && SAVED_APP_VERSION < 1511139000;
    }

    /**
     * Reports whether hanldeReboot ran in this process; the static flag is never reset back to
     * false.
     */
    public static boolean getReboot() {
        Log.d(TAG, "reboot = " + reboot);
        return reboot;
    }

    private void hanldeReboot() {
        reboot = true;
        Log.d(TAG, "Phone will reboot");
        try {
            new PackageController(this).uninstallPackage("com.samsung.accessory");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
        } catch (SecurityException e4) {
            e4.printStackTrace();
        } catch (NoSuchMethodException e5) {
            e5.printStackTrace();
        }
        // Avoids starting a second popup when the running-service scan already finds it by class
        // name.
        if (!isRunningService()) {
            Log.d(TAG, "BManagerPopupService Start!!");
            startService(new Intent(this, BManagerPopupService.class));
        }
    }

    public boolean isRunningService() {
        // Looks at no more than 50 running services, so a match past that limit is reported as not
        // running.
        List<ActivityManager.RunningServiceInfo> rs = ((ActivityManager) getApplicationContext().getSystemService("activity")).getRunningServices(50);
        for (int i = 0; i < rs.size(); i++) {
            if (rs.get(i).service.getClassName().equals("com.samsung.android.app.watchmanager.service.BManagerPopupService")) {
                Log.d(TAG, "Service has already started");
                return true;
            }
        }
        return false;
    }
}
