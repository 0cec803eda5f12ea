package com.samsung.android.app.global.utils

import android.content.Context

import com.samsung.android.app.global.GlobalData

object TestModeUtils {
    enum class Mode {
        PASSWORD_CONFIRM,
        QA_STORE,
        FREQUENT_UPDATE_CHECK,
        SOMETIME_UPDATE_CHECK,
        BACKGROUND_UPDATE,
        PLAY_STORE_UPDATE,
        LOCAL_UPDATE,
        FAKE_SERVER,
        FREQUENT_SCSP_CHECK,
    }

    private const val TEST_MODE_PREF_NAME = "test_mode_settings"

    /**
     * Get the value of [mode] from SharedPreferences, or [default] if it can't be read.
     */
    @JvmStatic
    fun getTestSettingsValue(mode: Mode, default: Boolean = false): Boolean = runCatching {
        val pref = GlobalData.appContext.getSharedPreferences(TEST_MODE_PREF_NAME, Context.MODE_PRIVATE)
        // The key is the enum constant's name, so renaming a Mode constant loses its stored value.
        pref?.getBoolean(mode.toString(), default) ?: default
    }.getOrElse { default }

    /**
     * Set the value of [mode] in SharedPreferences.
     * @param mode: Mode
     * @param value: Boolean
     */
    @JvmStatic
    fun setTestSettingsValue(mode: Mode, value: Boolean) {
        // Unlike the getter, this throws if appContext is not yet assigned.
        val pref = GlobalData.appContext.getSharedPreferences(TEST_MODE_PREF_NAME, Context.MODE_PRIVATE)
        // apply() writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        pref?.edit()?.putBoolean(mode.toString(), value)?.apply()
    }
}
