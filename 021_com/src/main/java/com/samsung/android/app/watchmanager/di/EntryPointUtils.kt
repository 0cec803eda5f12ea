package com.samsung.android.app.watchmanager.di

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.Context

import dagger.hilt.android.EntryPointAccessors

object EntryPointUtils {
    val TAG = EntryPointUtils::class.simpleName

    // Resolves the entry point from the application component; returns null on failure.
    inline fun <reified T : Any> Context.getEntryPoint(): T? {
        // Any throwable from the lookup is logged at debug level rather than rethrown.
        return runCatching {
            EntryPointAccessors.fromApplication(applicationContext, T::class.java)
        }.getOrElse {
            AppLogger.d(TAG, "getEntryPoint error : $it")
            null
        }
    }
}
