/*
 * Maps UpdateStatus to its Int value and back through UpdateStatus.from, so Room can store the
 * status as an integer.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository

import androidx.room.TypeConverter
import com.samsung.android.app.twatchmanager.update.UpdateStatus

class UpdateStatusConverter {
    @TypeConverter
    fun toValue(status: UpdateStatus): Int = status.value

    @TypeConverter
    fun toStatus(value: Int): UpdateStatus = UpdateStatus.from(value)
}
