/*
 * Detects OS upgrades by comparing the platform SDK level and the One UI major version with values
 * stored in the settings DB. Each check writes the current value back whenever it differs, so a
 * given upgrade is reported by one call only. scheduleCriticalUpdate queues a one-time background
 * critical-update work request.
 */
package com.samsung.android.app.twatchmanager.update.background

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.Context
import android.os.Build
import androidx.work.workDataOf
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.util.HostManagerUtilsDBOperations
import com.samsung.android.app.twatchmanager.util.UIUtils

object PhoneOSUpdateChecker {
    val TAG = "PhoneOSUpdateChecker"
    const val SETTINGS_DB_KEY_PHONE_OS_VERSION = "settings_db_key_phone_os_version"
    const val SETTINGS_DB_KEY_ONEUI_OS_VERSION = "settings_db_key_oneui_os_version"


    @JvmStatic
    fun checkPhoneOSUpdated(context: Context?): Boolean {
        val currentVersion = Build.VERSION.SDK_INT
        // Missing value: -1 is used, so the first call stores the current version and returns
        // false.
        val savedVersion = getSavedVersion(context, SETTINGS_DB_KEY_PHONE_OS_VERSION, -1)

        AppLogger.i(TAG, "checkPhoneOSUpdated", "savedVersion : $savedVersion currentVersion : $currentVersion")

        if (savedVersion != currentVersion) {
            updateSavedVersion(context, SETTINGS_DB_KEY_PHONE_OS_VERSION, currentVersion)
        }

        // Saved 33 and current 34 returns true and stores 34, so the next call returns false; a
        // downgrade stores the lower value and returns false.
        return savedVersion != -1 && savedVersion < currentVersion
    }

    /**
     * The DB value -1 means no value was stored; both callers pass -1 as the default, so they get
     * the raw value back.
     */
    private fun getSavedVersion(context: Context?, key: String, setValueAsDefault: Int): Int {
        val savedVersion = HostManagerUtilsDBOperations.getSettingsDBValueInt(context, key, -1)
        if (savedVersion == -1) {
            AppLogger.i(TAG, "getSavedVersion", "doesn't have a value, change to current sdk version")
            return setValueAsDefault
        }

        return savedVersion
    }

    @JvmStatic
    fun hasOneUIVersionUpdated(context: Context?, target: Int): Boolean {
        // Non-Samsung devices return false without reading or writing the DB.
        if (!PlatformUtils.isSamsungDevice()) return false

        val currentVersion = UIUtils.getOneUIMajorVersionInt()
        val savedVersion = getSavedVersion(context, SETTINGS_DB_KEY_ONEUI_OS_VERSION, -1)
        AppLogger.i(
            TAG, "hasOneUIVersionUpdated",
            "savedVersion : $savedVersion currentVersion : $currentVersion"
        )

        if (currentVersion != savedVersion) {
            updateSavedVersion(context, SETTINGS_DB_KEY_ONEUI_OS_VERSION, currentVersion)
        }

        // True when target lies in (saved, current], e.g. saved 5, current 6, target 6. With
        // nothing saved (-1), any target from 0 to current returns true on the first call.
        return currentVersion != -1 && savedVersion + 1 <= target && target <= currentVersion
    }

    @JvmStatic
    fun updateSavedVersion(context: Context?, key: String, setValue: Int) {
        HostManagerUtilsDBOperations.updateSettingsDBValueInt(context, key, setValue)
    }

    fun scheduleCriticalUpdate(context: Context?) {
        // The same type string is passed as the request's second argument and as its
        // background_update_type input.
        val inputData = mapOf(
            "background_update_type" to BackgroundUpdateConst.Type.CRITICAL_UPDATE_ALL_ONLY_ONCE.toString()
        )
        BackgroundUpdateScheduler.enqueueOneTimeRequestWork(
            context,
            BackgroundUpdateConst.Type.CRITICAL_UPDATE_ALL_ONLY_ONCE.toString(),
            workDataOf(*inputData.toList().toTypedArray())
        )
    }
}
