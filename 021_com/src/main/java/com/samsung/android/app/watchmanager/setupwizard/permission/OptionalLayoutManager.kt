/*
 * Vertical list layout manager that refuses to scroll either way, so the optional-permissions list
 * leaves all scrolling to the page around it.
 */
package com.samsung.android.app.watchmanager.setupwizard.permission

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

class OptionalLayoutManager(activity: FragmentActivity) : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
    override fun canScrollVertically(): Boolean = false
    override fun canScrollHorizontally(): Boolean = false
}
