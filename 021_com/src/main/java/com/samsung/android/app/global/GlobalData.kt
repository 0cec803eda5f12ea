/*
 * Holds process-wide shared state: the app context, an optional IO coroutine scope, and a
 * background-update flag whose reads and writes lock on this object.
 */
package com.samsung.android.app.global

import android.content.Context

import kotlinx.coroutines.CoroutineScope

object GlobalData {
    /**
     * Must be set before it is first read, or access throws.
     */
    lateinit var appContext: Context

    private var appIOScope: CoroutineScope? = null

    fun getAppIOScope(): CoroutineScope? = appIOScope

    fun setAppIOScope(scope: CoroutineScope) {
        appIOScope = scope
    }

    @Volatile
    private var _isBackgroundUpdate = false

    @JvmStatic
    var isBackgroundUpdate: Boolean
        @JvmName("getIsBackgroundUpdate")
        @Synchronized get() = _isBackgroundUpdate
        @JvmName("setIsBackgroundUpdate")
        set(setValue) =
            synchronized(this) {
                _isBackgroundUpdate = setValue
            }
}
