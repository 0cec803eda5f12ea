/*
 * Click listener that runs interval only when more than delay ms have passed since the last
 * accepted click. With 5000, clicks at t and t+3000 run once.
 */
package com.samsung.android.app.watchmanager.setupwizard.utils

import android.view.View

class OnSingleClickListener(
    private var delay : Long = 5000,
    private val interval: (view: android.view.View) -> Unit)
    : View.OnClickListener{
    private var lastClickTime : Long = 0

    override fun onClick(v: android.view.View) {
        val now : Long = System.currentTimeMillis()
        if (now - lastClickTime > delay) {
            lastClickTime = now
            interval(v)
        }

    }
}
