/*
 * Compares the device SDK level, or an override set for tests, against a target: one check is
 * inclusive, the other strict.
 */
package com.samsung.android.app.global.utils

import android.os.Build

object VersionCheckUtil {
    @JvmField
    var sdkIntForTests: Int? = null

    private fun resolvedSdkInt(): Int = sdkIntForTests ?: Build.VERSION.SDK_INT

    fun isPhoneOSAtLeatTarget(targetOS: Int): Boolean {
        return resolvedSdkInt() >= targetOS
    }

    fun isPhoneOSOverTarget(targetOS: Int): Boolean {
        return resolvedSdkInt() > targetOS
    }
}
