/*
 * Fixes the order of work once a subclass's view exists: setupOnViewCreated runs first and stops
 * everything if it returns false, then testProcess, and realProcess runs only when testProcess
 * returns false.
 */
package com.samsung.android.app.watchmanager.setupwizard.test

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

abstract class GuiTestBaseFragment: Fragment() {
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
