/*
 * STAND-IN for the phone maker's One UI build of material's AppBarLayout: the members the screens
 * call that the served AppBarLayout lacks, under the names the code calls them (g: the app bar's
 * custom height, i: set that height, k: the status bar inset at its top). Kept as extensions of
 * the served AppBarLayout, which the bindings name.
 */
@file:JvmName("SeslAppBarLayout")

package com.google.android.material.appbar

import java.util.WeakHashMap

private val customHeights = WeakHashMap<AppBarLayout, Int>()

fun AppBarLayout.g(): Int = customHeights[this] ?: layoutParams?.height?.coerceAtLeast(0) ?: 0

@Suppress("UNUSED_PARAMETER")
fun AppBarLayout.i(height: Int, animate: Boolean) {
    customHeights[this] = height
    layoutParams?.let {
        it.height = height
        layoutParams = it
    }
}

fun AppBarLayout.k(topInset: Int) {
    setPadding(paddingLeft, topInset, paddingRight, paddingBottom)
}
