/*
 * Adds a package to the system's power-save allowlist by reaching the device idle controller
 * through reflection. addToPowerSaveAllowlistApp first asks PowerManager whether the package is
 * already exempt from battery optimizations. If it is not, the code resolves the controller's Stub
 * class, turns the "deviceidle" binder from ServiceManager into an interface object, and calls
 * addPowerSaveWhitelistApp on it. A failed step returns null or does nothing and prints its stack
 * trace, and every later step skips itself when it receives null.
 */
package com.samsung.android.app.watchmanager.setupwizard.utils

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.Context
import android.os.IBinder
import android.os.PowerManager

object DeviceIdleServiceUtil  {

    const val DEVICE_IDLE_SERVICE = "deviceidle"
    const val TAG = "DeviceIdleServiceUtil"

    @JvmStatic
    fun addToPowerSaveAllowlistApp(context: Context?, pkgName: String?) {
        AppLogger.i(TAG, "addToPowerSaveAllowlistApp", "starts...")
        if (isIgnoringNeeded(context, pkgName)) {
            invokeAddPowerSaveAllowListApp(getDeviceIdleService(getDeviceIdleControllerStub()), pkgName)
        }
    }

    private fun invokeAddPowerSaveAllowListApp(deviceidleService: Any?, pkgName: String?) {
        if (deviceidleService != null) {
            try {
                // The method is looked up on the runtime class of the object returned by
                // asInterface and takes one String package name.
                val method = deviceidleService.javaClass.getDeclaredMethod(
                    "addPowerSaveWhitelistApp",
                    String::class.java
                )
                if (method != null) {
                    AppLogger.i(TAG, "invokeAddPowerSaveAllowListApp", "call DeviceIdleService.addPowerSaveAllowlistApp")
                    method.invoke(deviceidleService, pkgName)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun getDeviceIdleControllerStub(): Class<*>? {
        try {
            // Returns the first nested class of IDeviceIdleController whose canonical name
            // contains "Stub". It returns null if none matches or the class cannot be loaded.
            val declaredClasses = Class.forName("android.os.IDeviceIdleController").declaredClasses
            if (declaredClasses != null) {
                for (stub in declaredClasses) {
                    if (stub != null) {
                        val canonicalName: String? = stub.canonicalName
                        if (canonicalName != null && canonicalName.contains("Stub")) {
                            return stub
                        }
                    }
                }
            }
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun getDeviceIdleService(stub: Class<*>?): Any? {
        if (stub != null) {
            try {
                val method = stub.getDeclaredMethod("asInterface", IBinder::class.java)
                if (method != null) {
                    val cls = Class.forName("android.os.ServiceManager")
                    val method2 = cls.getDeclaredMethod("getService", String::class.java)
                    if (method2 != null) {
                        // asInterface and getService are static, so reflection ignores the
                        // receiver passed to invoke.
                        return method.invoke(stub, method2.invoke(cls, DEVICE_IDLE_SERVICE))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun isIgnoringNeeded(context: Context?, pkgName: String?): Boolean {
        try {
            val powerManager = context?.getSystemService(Context.POWER_SERVICE) as? PowerManager
            // A null context, or a service that is not a PowerManager, short-circuits to false.
            // The result is then true, so the allowlist call is still attempted. An exception
            // gives false.
            val isIgnoringNeeded = !(powerManager?.isIgnoringBatteryOptimizations(pkgName) ?: false)
            AppLogger.i(TAG, "isIgnoringNeeded", "isIgnoringNeeded : $isIgnoringNeeded")
            return isIgnoringNeeded
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
