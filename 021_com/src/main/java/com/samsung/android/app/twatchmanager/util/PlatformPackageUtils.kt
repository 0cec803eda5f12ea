/*
 * Wraps PackageManager and ActivityManager queries and the enabling and disabling of packages
 * behind static helpers that accept null inputs and return fallback values ("", "(unknown)", null,
 * false or -1) instead of throwing. Most lookups go through getPackageInfo or a direct
 * PackageManager call inside try/catch or runCatching, so a missing package or a failure turns
 * into the fallback. Enabling and disabling first look up the package's rule in RuleRepository.
 * That rule decides between toggling the whole app through changeComponentState and asking
 * PluginMessenger to toggle the package's components. A package with no rule takes the whole-app
 * path. No state is kept between calls, and most public members carry @JvmStatic so Java can call
 * them on the class.
 */
package com.samsung.android.app.twatchmanager.util

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import com.samsung.android.app.twatchmanager.rules.RuleRepository
import com.samsung.android.app.global.ExcludeJacocoCoverageGenerated
import com.samsung.android.app.global.GlobalConst
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.twatchmanager.packagecontroller.PluginMessenger
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.math.abs

@SuppressLint("LogNotUsed")
class PlatformPackageUtils {
    companion object {
        const val TAG = "PlatformPackageUtils"

        // A missing package name fails; a missing context counts as done.
        private fun changeComponentState(context: Context?, name: String?, state: Int): Boolean {
            // result starts as whether a name was given, so a valid name with a null context or a
            // null packageManager returns true without any call; only a thrown exception turns it
            // false.
            var result = name != null
            try {
                if (name != null && context != null) {
                    context.packageManager?.setApplicationEnabledSetting(name, state, 0)
                }
            } catch (expt: SecurityException) {
                AppLogger.e(TAG, "changeComponentState", expt.toString())
                result = false
            } catch (expt: NameNotFoundException) {
                AppLogger.e(TAG, "changeComponentState", expt.toString())
                result = false
            } catch (e: Exception) {
                e.printStackTrace()
                result = false
            }
            return result
        }

        /**
         * Parses an APK file on disk by path without installing it; a null path or context, or any
         * parse failure, yields null.
         */
        private fun getPackageInfoFromPath(context: Context?, apkPath: String?): PackageInfo? {
            var ret: PackageInfo? = null
            try {
                if (apkPath != null && context != null) {
                    ret = context.packageManager?.getPackageArchiveInfo(apkPath, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ret
        }

        @JvmStatic
        fun checkPackageDefinedPermission(context: Context?, packageName: String, permissionName: String): Boolean {
            // True only when the package's requested-permissions array contains the exact name; a
            // package requesting no permissions, an unknown package or a null context all give
            // false, and exceptions are logged as warnings before the false default.
            return runCatching {
                context?.packageManager?.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)?.let { pi ->
                    pi.requestedPermissions?.let { requestedPermissions ->
                        requestedPermissions.contains(permissionName)
                    }
                } ?: false
            }.onFailure {
                AppLogger.w(TAG, "checkPackageDefinedPermission", "can't check the $packageName defines this permission($permissionName) error : ${it.message}")
            }.getOrDefault(false)
        }

        @JvmStatic
        fun checkPackageInstalledRightBefore(context: Context?, packageName: String, millis: Long): Boolean {
            // Example with millis = 60000 on a never-updated package: installed 45 s ago gives
            // duration 45000 ≤ 60000, so true; installed 90 s ago gives false.
            return runCatching {
                context?.packageManager?.getPackageInfo(packageName, 0)?.let { packageInfo ->
                    val firstInstalled = packageInfo.firstInstallTime == packageInfo.lastUpdateTime
                    val installedTimecheck = LocalDateTime.ofInstant(Instant.ofEpochMilli(packageInfo.firstInstallTime), ZoneId.systemDefault()).let {
                        val duration = Duration.between(it, LocalDateTime.now()).toMillis()
                        AppLogger.i(TAG, "checkPackageInstalledRightBefore", "installedTime : ${it?.format(GlobalConst.TIME_FORMATTER)}")
                        // abs lets an install time slightly ahead of the device clock, which gives
                        // a negative duration, still count as within the window.
                        abs(duration) <= millis
                    }
                    AppLogger.i(TAG, "checkPackageInstalledRightBefore", "lastUpdatedTime : ${LocalDateTime.ofInstant(Instant.ofEpochMilli(packageInfo.lastUpdateTime), ZoneId.systemDefault()).format(GlobalConst.TIME_FORMATTER)}")
                    AppLogger.i(TAG, "checkPackageInstalledRightBefore", "firstInstalled : $firstInstalled withinOneMinute : $installedTimecheck")
                    firstInstalled && installedTimecheck
                } ?: false
            }.getOrDefault(false)
        }

        @JvmStatic
        fun disableApplication(context: Context?, packageName: String?): Boolean {
            return if (packageName != null && context != null) {
                // A package without a rule defaults to true and is therefore disabled as a whole
                // app; the warning is logged under the tag "RuleUtil".
                val isSupportSharedUserID = RuleRepository.findRuleByPackage(packageName)?.isSupportSharedUserId ?: run {
                    AppLogger.w("RuleUtil", "isSupportSharedUserId", "rule is null")
                    true
                }
                val ret = if (isSupportSharedUserID) {
                    disableApplicationByPackage(context, packageName).apply { AppLogger.d(TAG, "disableApplication", "app : $packageName - $this") }
                } else {
                    // On the component path ret is fixed to true, because the PluginMessenger call
                    // returns no result here.
                    PluginMessenger.getInstance(context).disablePackageComponents(packageName)
                    AppLogger.d(TAG, "disableApplication", "cp : $packageName")
                    true
                }
                AppLogger.v(TAG, "disableApplication", "$packageName request ? $ret - isComponent: ${!isSupportSharedUserID}")
                // The return tells which path was taken and is true only for the component path;
                // ret from the whole-app path is only logged, so a successful whole-app disable
                // still returns false.
                !isSupportSharedUserID
            } else false
        }

        @JvmStatic
        fun disableApplicationByPackage(context: Context?, packageName: String?): Boolean {
            return if (packageName != null && context != null) {
                // Sets the whole package to DISABLED through changeComponentState, so null context
                // rules follow that helper.
                changeComponentState(context, packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
            } else false
        }

        @JvmStatic
        fun enableApplication(context: Context?, packageName: String?) {
            if (packageName != null && context != null) {
                // Same default as in disableApplication: no rule means the whole-app path.
                val isSupportSharedUserID = RuleRepository.findRuleByPackage(packageName)?.isSupportSharedUserId ?: run {
                    AppLogger.w("RuleUtil", "isSupportSharedUserId", "rule is null")
                    true
                }
                if (isSupportSharedUserID) {
                    enableApplicationByPackage(context, packageName)
                } else {
                    // The component path enables the app first and then its components, so a
                    // package that was disabled as a whole app comes back before its components
                    // are turned on.
                    enableApplicationByPackage(context, packageName)
                    PluginMessenger.getInstance(context).enablePackageComponents(packageName)
                }
                // Logs true in every case, because neither call's outcome is checked and nothing
                // is returned.
                AppLogger.i(TAG, "enableApplication", "$packageName request ? true")
            }
        }

        @JvmStatic
        fun enableApplicationByPackage(context: Context?, packageName: String?): Boolean {
            return if (packageName != null && context != null) {
                // Already-enabled packages, including those in the DEFAULT state, return false
                // with no change, so false means either "nothing to do" or "failed".
                if (!isApplicationEnabled(context, packageName)) {
                    changeComponentState(context, packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
                } else false
            } else false
        }

        @JvmStatic
        fun existPackage(packageName: String?): Boolean {
            // Uses the application-wide context from GlobalData, so callers need no Context of
            // their own.
            return existPackage(GlobalData.appContext, packageName)
        }

        fun getPackageInfo(context: Context?, packageName: String?, flags: Int = 0): PackageInfo? {
            return runCatching {
                if (packageName != null && context != null) context.packageManager?.getPackageInfo(packageName, flags) else null
            }.getOrNull()
        }

        @JvmStatic
        fun getApplicationIcon(context: Context?, packageName: String?): Drawable? {
            return if (packageName != null && context != null) {
                try {
                    // An unknown package throws and is caught, giving null.
                    context.packageManager?.getApplicationIcon(packageName)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
        }

        @JvmStatic
        fun getApplicationLabel(context: Context?, packageName: String?): String {
            return if (packageName != null && context != null) {
                try {
                    context.packageManager?.let { pm ->
                        pm.getApplicationInfo(packageName, 0)?.let {
                            // The label comes from the package's ApplicationInfo. A null input, a
                            // null packageManager or any exception gives "(unknown)".
                            pm.getApplicationLabel(it)?.toString().toString()
                        }
                    } ?: "(unknown)"
                } catch (e: Exception) {
                    e.printStackTrace()
                    "(unknown)"
                }
            } else "(unknown)"
        }

        @JvmStatic
        fun getInstallerPackage(context: Context?, packageName: String?): String? {
            var installerPkgName: String? = null
            try {
                if (packageName != null) {
                    // From API 30 the installer is read from InstallSourceInfo, where
                    // getInstallerPackageName is deprecated; earlier releases call
                    // getInstallerPackageName directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (context != null) {
                            val installSourceInfo = context.packageManager?.getInstallSourceInfo(packageName)
                            if (installSourceInfo != null) {
                                installerPkgName = installSourceInfo.installingPackageName
                            }
                        }
                    } else {
                        if (context != null) {
                            installerPkgName = context.packageManager?.getInstallerPackageName(packageName)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return installerPkgName
        }

        @JvmStatic
        @SuppressLint("LowApi")
        fun getPackageMetaData(packageName: String?, context: Context?): Bundle? {
            // A null or empty name returns null before any lookup. An installed package with no
            // meta-data entries also yields null, so null does not tell a missing package from
            // missing metadata.
            if (packageName == null || packageName.isEmpty()) {
                AppLogger.w(TAG, "getPackageMetaData", "packageName is empty")
                return null
            }
            try {
                context?.packageManager?.getApplicationInfo(packageName, PackageManager.GET_META_DATA)?.let {
                    return it.metaData
                }
            } catch (nameException: NameNotFoundException) {
                AppLogger.w(TAG, "getPackageMetaData", "package doesn't exist")
            } catch (exception: Exception) {
                AppLogger.w(TAG, "getPackageMetaData", "unknown exception : " + exception.message)
            }
            return null
        }

        @JvmStatic
        fun getPackageNameFromPath(context: Context?, path: String?): String {
            // Gives "" when the path or context is null or the file can't be parsed.
            return getPackageInfoFromPath(context, path)?.packageName ?: ""
        }

        @JvmStatic
        fun getPackageSharedUserId(context: Context?, packageName: String?): String {
            // Gives "" both when the package is not found and when it declares no shared user id.
            return getPackageInfo(context, packageName, PackageManager.GET_META_DATA)?.let { it.sharedUserId.orEmpty() } ?: ""
        }

        @JvmStatic
        fun getProcessName(context: Context?, targetPid: Int): String {
            return try {
                (context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.let { am ->
                    am.runningAppProcesses?.firstOrNull { it.pid == targetPid }?.processName
                }.orEmpty()
            } catch (e: Exception) {
                AppLogger.w(TAG, "getProcessName", "can't find process name : " + e.message)
                ""
            }
        }

        // The update owner getter is looked up by reflection.
        @JvmStatic
        fun getUpdateOwnerPackageName(context: Context?, packageName: String?): String? {
            return try {
                // API 34 and above only; earlier releases return null. A missing method makes
                // getMethod throw, which is caught and also gives null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    if (packageName != null && packageName.isNotEmpty() && context != null) {
                        context.packageManager?.getInstallSourceInfo(packageName)?.let { installSourceInfo ->
                            installSourceInfo.javaClass.getMethod("getUpdateOwnerPackageName")?.let { method ->
                                method.invoke(installSourceInfo) as? String
                            }
                        }
                    } else null
                } else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        @JvmStatic
        @SuppressLint("NewApi")
        fun getVersionCode(context: Context?, packageName: String?): Long {
            return getPackageInfo(context, packageName, PackageManager.GET_META_DATA)?.let {
                // On API 28+ longVersionCode is used. On older releases the int versionCode is
                // widened, so 1234 becomes 1234L. An unknown package gives -1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    it.longVersionCode
                } else {
                    @Suppress("DEPRECATION")
                    it.versionCode.toLong()
                }
            } ?: -1L
        }

        @JvmStatic
        fun getVersionName(context: Context?, packageName: String?): String {
            return getPackageInfo(context, packageName)?.let { it.versionName.toString() } ?: ""
        }

        @JvmStatic
        fun isApplicationEnabled(context: Context?, packageName: String?): Boolean {
            var ret = false
            if (packageName == null || packageName.isEmpty()) {
                AppLogger.i(TAG, "isApplicationEnabled", "$packageName - not valid name")
                return ret
            }
            try {
                context?.packageManager?.getApplicationEnabledSetting(packageName)?.let {
                    // Only ENABLED and DEFAULT count as enabled; DISABLED and any other state,
                    // such as DISABLED_USER, leave ret false, as does any exception.
                    when (it) {
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> {
                            ret = true
                        }

                        PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> {
                            ret = true
                        }

                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED -> {
                            ret = false
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ret
        }

        @JvmStatic
        @ExcludeJacocoCoverageGenerated
        fun isComponentEnabled(context: Context?, cpName: ComponentName): Boolean {
            // ret starts true, so an exception reports the component as enabled; a null context
            // makes the when subject null, which falls to else and returns false.
            var ret = true
            try {
                ret = when (context?.packageManager?.getComponentEnabledSetting(cpName)) {
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true

                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> true

                    else -> false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ret
        }

        @JvmStatic
        fun isSystemApp(context: Context?, packageName: String?): Boolean {
            var result = false
            if (packageName != null && context != null) {
                try {
                    context.packageManager?.getApplicationInfo(packageName, 0)?.let {
                        // Only the FLAG_SYSTEM bit is tested; a lookup failure leaves false.
                        if (it.flags and ApplicationInfo.FLAG_SYSTEM != 0) result = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return result
        }

        @JvmStatic
        fun verifyPluginEnabled(context: Context?, pluginPackage: String?) : Boolean {
            if (pluginPackage != null) {
                // With a component name from RuleRepository, the plugin must exist, be enabled as
                // an app and have that component enabled, checked in that order with
                // short-circuiting. Without one, only the app's enabled state counts.
                RuleRepository.findComponentName(pluginPackage)?.let {
                    return (existPackage(context, pluginPackage) && isApplicationEnabled(context, pluginPackage) && isComponentEnabled(context, it)).apply {
                        AppLogger.i(TAG, "verifyPluginEnabled", "$pluginPackage [component] : $this")
                    }
                } ?: run {
                    return isApplicationEnabled(context, pluginPackage).apply {
                        AppLogger.i(TAG, "verifyPluginEnabled", "$pluginPackage [app] : $this")
                    }
                }
            } else return false
        }

        @JvmStatic
        fun existPackage(context: Context?, packageName: String?): Boolean {
            // Existence means getPackageInfo returned non-null; the metadata flag is requested but
            // not read.
            return getPackageInfo(context, packageName, PackageManager.GET_META_DATA) != null
        }
    }

}
