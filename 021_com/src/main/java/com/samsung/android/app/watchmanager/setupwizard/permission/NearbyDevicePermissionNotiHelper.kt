/*
 * Decides whether the nearby-device permission notification should be shown, and cancels that
 * notification (id N_ID) when the check finds it is not needed. The decision depends on the SDK
 * level and on whether the registry provider holds any device entries. It also depends on the
 * Bluetooth runtime permissions and, for apps targeting TIRAMISU or later, the nearby Wi-Fi
 * permission.
 */
package com.samsung.android.app.watchmanager.setupwizard.permission

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.twatchmanager.util.StaticConstWrapper

internal object NearbyDevicePermissionNotiHelper {
    private const val TAG = "NearbyDevicePermissionNotiHelper"
    /**
     * Id used to cancel the notification, so code that posts it must use the same id for the
     * cancel calls to reach it.
     */
    private const val N_ID = 910

    @JvmStatic
    fun isNeedToShow(context: Context?): Boolean {
        AppLogger.d(TAG, "isNeedToShow() context : $context")
        var result = false
        // Below S this returns false without cancelling anything.
        if (StaticConstWrapper.sdkInt >= Build.VERSION_CODES.S) {

            if (context != null) {
                val db = RegistryDbManagerWithProvider.queryAllDeviceRegistryData(context)
                // With no registered devices the answer is false, and any notification already
                // shown is removed.
                if (db.isEmpty()) {
                    AppLogger.i(TAG, "isNeedToShow() there is no plugin, remove notification if it is shown")

                    val noti = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                    noti?.cancel(N_ID)
                } else {
                    try {
                        // If either Bluetooth permission is denied the result is true straight
                        // away. The Wi-Fi check runs only when both are granted.
                        if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_DENIED
                            && context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_DENIED) {

                            val targetSdkVer = PermissionUtils.getTargetSDKVersion(
                                context, context.packageName)

                            // For a target SDK below TIRAMISU, result stays false once both
                            // Bluetooth permissions are granted.
                            if (targetSdkVer >= Build.VERSION_CODES.TIRAMISU) {
                                result = context.checkSelfPermission(
                                    Manifest.permission.NEARBY_WIFI_DEVICES) == PackageManager.PERMISSION_DENIED
                            }
                        } else {
                            result = true
                        }


                        // Cancelling only on a false result means a true result leaves an existing
                        // notification in place.
                        if (!result) {
                            AppLogger.i(
                                TAG,
                                "isNeedToShow() permissions are granted, remove notification"
                            )
                            val noti = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                            noti?.cancel(N_ID)
                        }
                    } catch (e: Exception) {
                        // An exception leaves result at whatever value it had before the throw,
                        // which is false if no assignment has happened yet.
                        e.printStackTrace()
                    }
                }
            }
        }

        AppLogger.info("isNeedToShow() result : ", result, TAG)
        return result
    }

    @JvmStatic
    fun showNotification() {}

    private fun notify(context: Context?, builder: Notification.Builder) {}

    private fun getGWLaunchIntent(context: Context?): PendingIntent? {
        try {
            context?.let {
                val launch = it.packageManager?.getLaunchIntentForPackage(context.packageName)
                launch?.run {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    return PendingIntent.getActivity(context, 0, this, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
