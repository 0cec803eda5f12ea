/*
 * Extension that installs an OnSingleClickListener on the view, with a delay of 5000 ms by
 * default.
 */
@file:JvmName("OnSingleClickListenerKt")

package com.samsung.android.app.watchmanager.setupwizard.utils

import android.view.View

fun View.setOnSingleClickListener(delay: Long = 5000, action: (View) -> Unit) {
    setOnClickListener(OnSingleClickListener(delay, action))
}
