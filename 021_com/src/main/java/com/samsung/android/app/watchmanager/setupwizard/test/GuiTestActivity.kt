/*
 * Opens one setup-wizard fragment for visual testing, picked by class name from the launching
 * intent. onCreate applies the theme and content view, makes a sample wearable the current device
 * in DeviceManager, and only then resolves and shows the fragment. The whole intent extras bundle,
 * including the class-name key, becomes the fragment's arguments. If the lookup fails, the failure
 * is logged and no fragment is added.
 */
package com.samsung.android.app.watchmanager.setupwizard.test

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.samsung.android.app.twatchmanager.connectionmanager.define.DeviceMode
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption
import com.samsung.android.app.twatchmanager.log.AppLogger

class GuiTestActivity: BasePluginStartActivity() {

    companion object {
        private val TAG = "GuiTestActivity"
    }

    /**
     * Each sample device writes deviceId[0] and deviceId[1], so WearableDevice must supply an
     * array of at least two entries, or building this activity fails.
     */
    val tizenWatchDevice = WearableDevice("Galaxy Watch3").apply {
        name = "Galaxy Watch3 (7978)"
        address = "02:00:00:00:19:78"
        isBonded = false
        isSetupMode = true
        isRestoredDeviceBySS = false
        type = 1
        deviceId[0] = 0x00.toByte()
        deviceId[1] = 0x00.toByte()
        mode = DeviceMode.DEFAULT
        osVersion = 0x0000
        callerPackageName = "com.samsung.android.app.watchmanager"
        fixedName = "Galaxy Watch3 (7978)"
        alias = "Galaxy Watch3 (7978)"
    }

    val fit3Device = WearableDevice("Galaxy Fit3").apply {
        name = "Galaxy Fit3 (27F4)"
        address = "02:00:00:00:27:F4"
        isBonded = false
        isSetupMode = true
        isRestoredDeviceBySS = false
        type = 3
        deviceId[0] = 0x43.toByte()
        deviceId[1] = 0x28.toByte()
        mode = DeviceMode.SETUP_MODE
        osVersion = 0x0000
        callerPackageName = "com.samsung.android.app.watchmanager"
        fixedName = "Galaxy Fit3 (27F4)"
        alias = "Galaxy Fit3 (27F4)"
    }

    val watch8Device = WearableDevice("Galaxy Watch8").apply {
        name = "Galaxy Watch8 Classic (DT5M)"
        address = "02:00:00:00:91:B6"
        isBonded = false
        isSetupMode = true
        isRestoredDeviceBySS = false
        type = 3
        deviceId[0] = 0x43.toByte()
        deviceId[1] = 0x3B.toByte()
        mode = DeviceMode.DEFAULT
        osVersion = 0x0000
        callerPackageName = "com.samsung.android.app.watchmanager"
        fixedName = "Galaxy Watch8 Classic (DT5M)"
        alias = "Galaxy Watch8 Classic (DT5M)"
    }

    val buds4Device = WearableDevice("Galaxy Buds4 Pro").apply {
        name = "Sample Buds"
        address = "02:00:00:00:FB:50"
        isBonded = false
        isSetupMode = true
        isRestoredDeviceBySS = false
        type = 3
        deviceId[0] = 0x01.toByte()
        deviceId[1] = 0x67.toByte()
        mode = DeviceMode.DEFAULT
        osVersion = 0x0000
        callerPackageName = "com.samsung.android.app.watchmanager"
        fixedName = "Sample Buds"
        alias = "null"
    }

    /**
     * Makes tizenWatchDevice the current device; onCreate calls this before showTestScreen, so the
     * device is set before the screen is added.
     */
    private fun setTestDevice() {
        DeviceManager.setCurrentDevice(tizenWatchDevice)
    }

    private fun showTestScreen() {
        val bundle = intent.extras
        // A missing targetClassName extra becomes an empty name, which Class.forName rejects with
        // ClassNotFoundException; runCatching turns that, or any unknown name, into a failed
        // result instead of a crash.
        val clsResult = runCatching {
            val className = intent.getStringExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME) ?: ""
            val `class` = Class.forName(className).also {
                AppLogger.i(this.TAG, "showTestScreen", "className : $className, classObject : $it")
            }
            `class`
        }

        // Failures are only logged; getOrNull below is then null, so the activity keeps no test
        // fragment.
        clsResult.exceptionOrNull()?.let {
            AppLogger.warn("exception : ", it, this.TAG, "showTestScreen")
        }

        clsResult.getOrNull()?.let { cls ->
            AppLogger.i(this.TAG, "showTestScreen", "cls : $cls bundle : $bundle")
            // The named class must extend Fragment, since asSubclass throws ClassCastException for
            // any other class, and this call is outside runCatching.
            fragmentUpdater.updateFragment(cls.asSubclass(Fragment::class.java), bundle, FragmentOption.PRESET_REPLACE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // null is passed instead of savedInstanceState, so the superclass always starts as if
        // fresh, even after recreation.
        super.onCreate(null)
        AppLogger.info("current version : 2.2.70.26060861 ONE UI version : ", UIUtils.getOneUIVersion(), GuiTestActivity.TAG, "onCreate")
        // The theme is set before setContentView because Android applies it only to views inflated
        // afterwards.
        setTheme(R.style.WelcomeActivityTheme)
        setContentView()
        setTestDevice()
        showTestScreen()
    }
}
