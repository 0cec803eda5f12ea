/*
 * Decides whether a nearby-device permission notification should be shown, and cancels it when it
 * should not. isNeedToShow acts only on API level S and above with a non-null context. It requires
 * at least one entry in the device registry and at least one denied permission among
 * BLUETOOTH_CONNECT, BLUETOOTH_SCAN and, for apps targeting SDK 33 or higher, NEARBY_WIFI_DEVICES.
 * When the registry is empty or every required permission is granted, the notification with id
 * N_ID is cancelled.
 */
package com.samsung.android.app.watchmanager.setupwizard.utils;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider;
import com.samsung.android.app.twatchmanager.util.StaticConstWrapper;
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionUtils;

import g7.k_2;

import java.util.Collection;

import n4.a_2;

public final class NearbyDevicePermissionNotiHelper {
    /**
     * The only instance, since the constructor is private; isNeedToShow is static and does not
     * need it.
     */
    public static final NearbyDevicePermissionNotiHelper INSTANCE = new NearbyDevicePermissionNotiHelper();
    private static final String TAG = "NearbyDevicePermissionNotiHelper";
    /**
     * Id passed to every cancel here; a notification posted under another id is not removed by
     * isNeedToShow.
     */
    private static final int N_ID = 910;

    private NearbyDevicePermissionNotiHelper() { }

    /**
     * check conditions for notification
     *
     * The notification is removed if the permissions are granted
     * or if no device is registered
     *
     * @param context
     * @return true if the notification needs to be shown
     */
    public static final boolean isNeedToShow(Context context) {

        boolean result = false;
        a_2.a(TAG, "isNeedToShow() context : " + context);
        // Below API S, or with a null context, this returns false without querying the registry or
        // cancelling anything.
        if (StaticConstWrapper.getSdkInt() >= Build.VERSION_CODES.S) {
            if (context != null) {
                // This query sits outside the try below, so an exception from it propagates to the
                // caller.
                Collection<?> deviceList =
                        RegistryDbManagerWithProvider.queryAllDeviceRegistryData(context);

                k_2.d(deviceList, "deviceList");

                // An empty registry cancels the notification instead of checking permissions.
                if (!deviceList.isEmpty()) {
                    // An exception from the permission or package checks is printed and leaves
                    // result false.
                    try {
                        // Either Bluetooth permission being denied is enough; NEARBY_WIFI_DEVICES
                        // is checked only when both are granted.
                        if ((context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) ==
                                    PackageManager.PERMISSION_DENIED) ||
                                (context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) ==
                                    PackageManager.PERMISSION_DENIED)) {
                            result = true;
                        } else {
                            String packageName = context.getPackageName();
                            k_2.d(packageName, "context.packageName");
                            // The Wi-Fi permission counts only when the target SDK read through
                            // PermissionUtils is 33 or higher; lower targets pass with just the
                            // two Bluetooth permissions.
                            if (PermissionUtils.getTargetSDKVersion(context, packageName) >= 33
                                    && context.checkSelfPermission(Manifest.permission.
                                        NEARBY_WIFI_DEVICES) == PackageManager.PERMISSION_DENIED) {
                                result = true;
                            } else {
                                //Remove Notification if it is already posted
                                a_2.a(TAG, "isNeedToShow() permissions are granted, " +
                                        "remove notification");

                                Object service = context.getSystemService(Context.
                                        NOTIFICATION_SERVICE);

                                // The instanceof check also covers a null service, in which case
                                // the cancel is skipped.
                                if (service instanceof NotificationManager) {
                                    NotificationManager notificationManager =
                                            (NotificationManager) service;
                                    notificationManager.cancel(N_ID);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    a_2.a(TAG, "isNeedToShow() there is no plugin, remove notification if " +
                            "it is shown");

                    //Remove Notification if it is already posted
                    Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (service instanceof NotificationManager) {
                        NotificationManager notificationManager = (NotificationManager) service;
                        notificationManager.cancel(N_ID);
                    }
                }
            }
        }
        a_2.a(TAG, "isNeedToShow() result : " + result);
        return result;
    }

    private final void notify(Context context, Notification.Builder builder) {
    }

    private final PendingIntent getGWLaunchIntent(Context context) {
        try {
            if (context != null) {
                PackageManager pkManager = context.getPackageManager();

                if (pkManager != null) {
                    Intent launchIntent = pkManager.
                            getLaunchIntentForPackage(context.getPackageName());
                    if (launchIntent != null) {
                        launchIntent.addFlags(0x10008000);
                        return PendingIntent.getActivity(context, 0,
                                launchIntent, 0x8000000 | 0x4000000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final void showNotification() {

    }
}
