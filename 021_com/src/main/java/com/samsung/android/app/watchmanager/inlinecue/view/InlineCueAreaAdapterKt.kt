/*
 * Extends ViewPager2 by changing padding and clipping on its inner RecyclerView.
 */
package com.samsung.android.app.watchmanager.inlinecue.view

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.samsung.android.app.watchmanager.R

// Lets the cards' elevation shadow draw below the pager's inner RecyclerView
internal fun ViewPager2.allowElevationShadowOutsideBounds() {
    // Runs later from the view's message queue; if child 0 is not a RecyclerView, the as? cast
    // yields null and nothing changes.
    post {
        val recyclerView = getChildAt(0) as? RecyclerView
        recyclerView?.apply {
            clipToPadding = false
            clipChildren = false
            val bottomPadding =
                resources.getDimensionPixelSize(R.dimen.inlinecue_viewpager_shadow_bottom_padding)
            setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
        }
    }
}
