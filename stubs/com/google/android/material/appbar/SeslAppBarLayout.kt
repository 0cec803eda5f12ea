/*
 * STAND-IN for the phone maker's One UI build of material's AppBarLayout: the members the screens
 * call that the served AppBarLayout lacks, under the names the code calls them (g: the app bar's
 * custom height, i: set that height, k: the status bar inset at its top, a: add an offset
 * listener, r: whether the bar is detached from the content (never here), K: its custom height as
 * g, P: the share of the screen the expanded bar takes (none set here: 0)). Kept as extensions of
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

fun AppBarLayout.a(listener: AppBarLayout.OnOffsetChangedListener) {
    addOnOffsetChangedListener(listener)
}

val AppBarLayout.r: Boolean
    get() = false

val AppBarLayout.K: Int
    get() = g()

val AppBarLayout.P: Float
    get() = 0f
