package com.samsung.android.app.watchmanager.data.db.entity

import android.content.ContentValues

/**
 * Represents a key-value setting stored in the registry database.
 */
data class SettingsEntity(
    var id: Long = 0,

    /** Setting key. */
    val key: String,

    /** Setting value. */
    val value: String?
) {
    companion object {
        /** Create a SettingsEntity from ContentValues. */
        fun fromContentValues(values: ContentValues): SettingsEntity {
            // The id is left at 0. A missing value becomes "" rather than null, so entities built
            // here never hold a null value.
            return SettingsEntity(
                key = values.getAsString("keyField") ?: "",
                value = values.getAsString("keyValue") ?: ""
            )
        }
    }
}
