/*
 * Static shared state and helpers for the notification service. Other code sets the g* fields: the
 * main service Context, the DB provider, the host-manager interface, the system listener, and the
 * screen, dock and cover flags. Most helpers read gMainServiceContext without checking it, so it
 * must be set before they are called; only LaunchAppFromPackageName checks it for null.
 * isDeviceActive combines the flags with the keyguard state. LaunchAppFromPackageName wakes the
 * screen, asks for the keyguard to be dismissed and starts the app's launch activity.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.os.RemoteException;

import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;

public class SANotificationServiceConfig {

    public static final String TAG = "SANotificationServiceConfig";

    // The service and application context reference, brought in from the
    // service params
    public static boolean bIsHostProject = true; // default host project
    public static SANotificationServiceDBProvider gDbProvider = null;
    public static Context gMainServiceContext = null;
    
    public static ICHostManagerInterface gHMInterface = null;

    public static SANotificationServiceSystemNotificationListener gSystemListener = null;

    /**
     * These flags start false, so isDeviceActive returns false until other code reports the cover
     * as open and the screen as on.
     */
    public static boolean gIsScreenOn = false;
    public static boolean gIsDocked = false;
    public static boolean gIsCoverOpen = false;

    /**
     * Returns true only when gIsCoverOpen and gIsScreenOn are both set and the keyguard is
     * unlocked; every other combination returns false.
     */
    public static boolean isDeviceActive() {
        boolean isActive = false;

        // isKeyLocked is called here for the log even when its result is not needed, so a null
        // gMainServiceContext throws here.
        SANotificationServiceLogger.d(TAG, "isDeviceActive()-isKeyguardLocked:" + isKeyLocked() + "_isScreenOn:"
                + gIsScreenOn + "_isCoverOpen:" + gIsCoverOpen);

        if (gIsDocked) {
            SANotificationServiceLogger.d(TAG, "DOCKED is ACTIVE");
        } else if (gIsCoverOpen) {
            if (gIsScreenOn && !isKeyLocked()) {
                SANotificationServiceLogger.d(TAG, "DEVICE IS AWAKE AND UNLOCKED AND UNCOVER :: ACTIVE");
                isActive = true;
            } else {
                SANotificationServiceLogger.d(TAG, "INACTIVE");
            }
        } else {
            SANotificationServiceLogger.d(TAG, "INACTIVE");
        }
        return isActive;
    }

    public static boolean isSamsungDevice() {
        SANotificationServiceLogger.d(TAG, "isSamsungDevice()");
        // Compares the build manufacturer without regard to case; the accessibility service uses
        // this result to skip its own forwarding.
        return (Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG"));
    }

    public static Bitmap getThumbnailFromPackageName(String packageName) {
        Bitmap iconBmp = null;
        try {
            // getApplicationIcon throws NameNotFoundException for an unknown package; that and any
            // other failure is printed and null is returned, so callers must handle a null Bitmap.
            Drawable info = gMainServiceContext.getPackageManager().getApplicationIcon(packageName);
            if (info != null) {
                iconBmp = SANotificationServiceConvertUtil.convertDrawableToBitmap(info);
            } else {
                SANotificationServiceLogger.d(TAG, "drawable is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconBmp;
    }

    public static String getAppNameFromPackageName(String pkgName) {

        ApplicationInfo app = null;
        try {
            app = gMainServiceContext.getPackageManager().getApplicationInfo(pkgName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Falls back to the literal "unknown" when the lookup above failed and left app null.
        final String appName =  app != null ? (String) gMainServiceContext.getPackageManager().getApplicationLabel(app) : "unknown";
        SANotificationServiceLogger.d(TAG, "getAppNameFromPackageName(" + pkgName + ") returns : " + appName);
        return appName;
    }

    public static void LaunchAppFromPackageName(String packageName) {
        if (gMainServiceContext != null) {
            wakeUpScreen();
            // Null or empty package names are only logged, but wakeUpScreen has already run by
            // this point.
            if (packageName != null && packageName.length() > 0) {
                Intent intent = gMainServiceContext.getPackageManager().getLaunchIntentForPackage(packageName);
                if (!isPackageInForeground(packageName)) {
                    SANotificationServiceLogger.d(TAG, "package in background");
                    if (intent != null) {
                        // For an app not in front, NEW_TASK|CLEAR_TASK replaces its existing task
                        // with a fresh launch; an app already in front is started with the intent
                        // exactly as returned.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                } else {
                    SANotificationServiceLogger.d(TAG, "NULL intent for packageName = " + packageName);
                }
            } else {
                SANotificationServiceLogger.d(TAG, "packageName is null");
            }
        } else {
            SANotificationServiceLogger.e(TAG, "Config.gMainServiceContext == null");
        }
    }

    private static void startActivity(Intent intent) {
        gMainServiceContext.startActivity(intent);
    }

    public static void launchPendingIntent(PendingIntent pendingIntent) {
        try {
            // A cancelled PendingIntent is printed and ignored; a null argument throws
            // NullPointerException to the caller.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    public static void wakeUpScreen() {
        PowerManager pm = (PowerManager) gMainServiceContext.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquiring this full wake lock turn the screen on.
        PowerManager.WakeLock wakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        // The 5000 ms timeout releases the lock by itself, which is why no release call follows.
        wakelock.acquire(5000);
        dismissKeyguard();
    }

    private static boolean isKeyLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) gMainServiceContext.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    private static boolean isPackageInForeground(String packageName) {

        try {
            ActivityManager activityManager = (ActivityManager) gMainServiceContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Checks only the top activity of the most recent task; any exception, including an
            // empty task list or a null packageName, leads to false.
            ComponentName componentInfo = activityManager.getRunningTasks(1).get(0).topActivity;
            if (packageName.equalsIgnoreCase(componentInfo.getPackageName()))
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    private static void dismissKeyguard() {
        try {
            // Dismissal applies to the next activity started, which is why wakeUpScreen runs
            // before the launch in LaunchAppFromPackageName.
            // A method of the maker's platform builds only, so it is reached by name.
            ActivityManagerNative.getDefault().getClass().getMethod("dismissKeyguardOnNextActivity").invoke(ActivityManagerNative.getDefault());
            SANotificationServiceLogger.d(TAG, "KeyGuard Dismissed");

        } catch (Exception e) {
            SANotificationServiceLogger.d(TAG, "can't dismiss keyguard on launch");
        }        
    }
}
