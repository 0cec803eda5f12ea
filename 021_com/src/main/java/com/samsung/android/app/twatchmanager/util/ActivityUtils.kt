/*
 * Holds one helper, callable from Java as a static method, that removes a fragment in a single
 * transaction committed without the saved-state check.
 */
package com.samsung.android.app.twatchmanager.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object ActivityUtils {

    /**
     * Takes the fragment off its activity's screen. The state may already be saved when a screen
     * closes itself (its presenter closes it on stop), so the removal does not wait for it.
     */
    @JvmStatic
    fun removeFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
