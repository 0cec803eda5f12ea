/*
 * Stops a HandlerThread's looper once its queued messages are handled; a null thread is ignored.
 */
package com.samsung.android.app.twatchmanager.util

import android.os.HandlerThread

/**
 * Ends a worker thread made for one job: it stops after the messages already queued.
 */
object HandlerThreadUtils {
    @JvmStatic
    fun close(thread: HandlerThread?) {
        thread?.quitSafely()
    }
}
