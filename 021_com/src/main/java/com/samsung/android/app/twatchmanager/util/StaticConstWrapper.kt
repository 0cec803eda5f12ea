/*
 * Exposes the build type, supported ABIs, manufacturer, model and SDK level as @JvmStatic getters
 * that read android.os.Build on each access, while buildConfigType always returns the fixed string
 * "release".
 */
package com.samsung.android.app.twatchmanager.util

import android.os.Build

object StaticConstWrapper {
    @JvmStatic
    val buildConfigType: String
        get() = "release"

    @JvmStatic
    val buildType: String
        get() = Build.TYPE

    @JvmStatic
    val supported32BitAbi: Array<String>
        get() = Build.SUPPORTED_32_BIT_ABIS

    @JvmStatic
    val supported64BitAbi: Array<String>
        get() = Build.SUPPORTED_64_BIT_ABIS

    @JvmStatic
    val manufacturer: String
        get() = Build.MANUFACTURER

    @JvmStatic
    val model: String
        get() = Build.MODEL

    @JvmStatic
    val sdkInt: Int
        get() = Build.VERSION.SDK_INT
}
