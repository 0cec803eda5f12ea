/*
 * Holds one app record tied to a device address, and builds it from ContentValues keyed by
 * database column names.
 */
package com.samsung.android.app.watchmanager.data.db.entity

import android.content.ContentValues

data class AppEntity(
    var id: Int? = null,
    val packageName: String,
    val appName: String,
    val btAddress: String,
    val updateCancelCount: Int? = 0,
    val version: String,
    val image: ByteArray?
) {
    companion object {
        /**
         * Column bt_id feeds btAddress; absent strings become empty, an absent count becomes 0,
         * image stays null, and id is always null.
         */
        fun fromContentValues(values: ContentValues): AppEntity {
            return AppEntity(
                null,
                values.getAsString("package_name") ?: "",
                values.getAsString("app_name") ?: "",
                values.getAsString("bt_id") ?: "",
                values.getAsInteger("update_cancel_count") ?: 0,
                values.getAsString("version") ?: "",
                values.getAsByteArray("image")
            )
        }
    }
}
