package com.samsung.android.app.watchmanager.data.ipc

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.Context
import android.net.Uri
import android.os.Bundle

class ManageAppDataSource (private val context:Context) {

    companion object {
        private const val MY_FILES_URI ="content://myfiles"
        private const val KEY_APP_DATA_NEEDED = "MANAGE_APP_DATA_NEED"
        private const val CALL_METHOD_SET_APP_DATA_STATUS = "SET_APP_DATA_STATUS"
    }

    private val TAG = ManageAppDataSource::class.simpleName
    private val contentResolver = context.contentResolver

    fun setAppDataStatusForMyFiles(expose: Boolean) {
        val result = runCatching {
            val bundle = Bundle()
            bundle.putBoolean(KEY_APP_DATA_NEEDED, expose)
            contentResolver.call(Uri.parse(MY_FILES_URI), CALL_METHOD_SET_APP_DATA_STATUS, null, bundle)
        }

        // The bundle returned by call is discarded, so only a failure is reported, and only to the
        // log.
        result.exceptionOrNull()?.let { exception ->
            AppLogger.warn("exception happens by ", exception, TAG, "setAppDataStatusForMyFiles")
        }
    }
}
