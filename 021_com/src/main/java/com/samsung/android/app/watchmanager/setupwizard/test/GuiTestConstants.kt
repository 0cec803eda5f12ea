/*
 * Shared extra keys: the target fragment's class name, which GuiTestActivity reads, and a
 * test-mode string.
 */
package com.samsung.android.app.watchmanager.setupwizard.test

object GuiTestConstants {
    const val KEY_TARGET_CLASS_NAME = "targetClassName"
    const val KEY_TEST_MODE = "testMode"
}
