/*
 * Builds, once per process, the list of permissions the set-up wizard asks for at the running API
 * level, and derives from it the subset that must be granted before a device search.
 * arePermissionsGranted is the check that screens call. It filters INITIAL_PERMISSION through
 * getRequiredPermissions and then asks the context about each one. The other helpers read package
 * and permission-group data from the package manager and turn a missing package or group into 0 or
 * null instead of an exception.
 */
package com.samsung.android.app.watchmanager.setupwizard.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.log.AppLogger

/*
 * The permissions the set-up wizard asks for before it searches for a device, and the checks its
 * screens make on them. The required ones are those the permission screen lists as required:
 * nearby devices from API 31, location below API 33, phone on phones of other makers.
 */
object PermissionUtils {
    private const val TAG = "PermissionUtils"

    private val NEARBY_DEVICES_PERMISSIONS =
        arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)

    /**
     * Asked for at the start; phone is asked for on every phone, it is optional on the maker's own.
     */
    @JvmField
    val INITIAL_PERMISSION: Array<String> = buildList {
        // Example: on API 32 the list is BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION
        // and READ_PHONE_STATE; on API 34 it is the two Bluetooth permissions and
        // READ_PHONE_STATE; on API 30 it is location and phone only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            addAll(NEARBY_DEVICES_PERMISSIONS)
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        add(Manifest.permission.READ_PHONE_STATE)
    }.toTypedArray()

    /**
     * Rebuilt from INITIAL_PERMISSION on every call, so the device check runs each time.
     */
    private fun getRequiredPermissions(): Array<String> = INITIAL_PERMISSION.filter {
        // Only READ_PHONE_STATE can be dropped, and only when PlatformUtils reports the maker's
        // own device; every other entry always passes.
        it != Manifest.permission.READ_PHONE_STATE || !PlatformUtils.isSamsungDevice()
    }.toTypedArray()

    /**
     * False for a null context or when any required permission is denied.
     */
    @JvmStatic
    fun arePermissionsGranted(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val denied = getRequiredPermissions().filter {
            // Every required permission is checked without stopping at the first denial, so the
            // log lists all of the denied ones.
            checkSelfPermission(context, it) == PackageManager.PERMISSION_DENIED
        }
        AppLogger.d(TAG, "arePermissionsGranted", "denied : $denied")
        return denied.isEmpty()
    }

    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int {
        return context.checkSelfPermission(permission)
    }

    /**
     * The target SDK of an installed package; 0 when it is not installed.
     */
    @JvmStatic
    fun getTargetSDKVersion(context: Context, packageName: String): Int {
        return try {
            context.packageManager.getApplicationInfo(packageName, 0).targetSdkVersion
        } catch (e: PackageManager.NameNotFoundException) {
            AppLogger.e(TAG, "getTargetSDKVersion", "not installed : $packageName")
            0
        }
    }

    /**
     * The system's label of a permission group ("android.permission-group.PHONE"); null when the
     * context is null or the system does not know the group.
     */
    @JvmStatic
    fun getPermissionLabel(context: Context?, permissionGroup: String): String? {
        val packageManager = context?.packageManager ?: return null
        return try {
            packageManager.getPermissionGroupInfo(permissionGroup, 0).loadLabel(packageManager).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
