/*
 * Holds a device address and an optional last-access time, built either from a LocalDateTime or by
 * parsing a string with GlobalConst.TIME_FORMATTER; a failed parse leaves timestamp null.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository

import com.samsung.android.app.global.GlobalConst
import com.samsung.android.app.twatchmanager.log.AppLogger
import java.time.LocalDateTime

data class LastAccessedInfo(var deviceAddress: String, var timestamp: LocalDateTime?) {
    constructor(
        deviceAddress: String,
        timestamp: String
    ) : this(deviceAddress, null) {
        // TAG is set up by the primary constructor, which runs before this body, so the error log
        // already has it.
        try{
            this.timestamp = LocalDateTime.parse(timestamp, GlobalConst.TIME_FORMATTER)
        }catch (e: Exception) {
            AppLogger.e(TAG, "constructor", "can't parse the timestamp : $timestamp")
        }
    }
    val TAG = LastAccessedInfo::class.java.simpleName
    fun getTimeStampString(): String {
        return timestamp?.format(GlobalConst.TIME_FORMATTER) ?: ""
    }
    fun hasTimestamp() : Boolean { return timestamp != null }
}
