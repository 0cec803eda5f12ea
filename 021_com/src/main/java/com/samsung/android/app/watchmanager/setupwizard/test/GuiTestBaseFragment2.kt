/*
 * Applies the same gated order as GuiTestBaseFragment on top of OrientationBaseFragment:
 * setupOnViewCreated must return true to go on, and a true result from testProcess skips
 * realProcess.
 */
package com.samsung.android.app.watchmanager.setupwizard.test

import android.os.Bundle
import android.view.View
import com.samsung.android.app.watchmanager.setupwizard.OrientationBaseFragment

abstract class GuiTestBaseFragment2: OrientationBaseFragment() {
    abstract fun setupOnViewCreated(): Boolean
    abstract fun testProcess(): Boolean
    abstract fun realProcess()

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!setupOnViewCreated()) {
            return
        }
        if (testProcess()) {
            return
        }
        realProcess()
    }
}
