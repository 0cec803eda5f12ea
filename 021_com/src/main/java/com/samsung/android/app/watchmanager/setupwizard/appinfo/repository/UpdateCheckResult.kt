/*
 * Defines the Room row that holds one package's update-check answer from a server, keyed by
 * package name, together with the locally tracked update status and request time.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.samsung.android.app.twatchmanager.update.UpdateStatus

/**
 * Every server field is a nullable String, so a row can exist with only its package name;
 * updateStatus defaults to NONE and goes into an INTEGER column, which needs a converter from
 * UpdateStatus to Int.
 */
@Entity(tableName = "UPDATE_CHECK_RESULT")
data class UpdateCheckResult(
    @PrimaryKey
    @ColumnInfo(name = "PACKAGE_NAME")
    val packageName: String,

    @ColumnInfo(name = "RESULT_CODE")
    val resultCode: String? = null,

    @ColumnInfo(name = "CONTENT_VERSION")
    val versionName: String? = null,

    @ColumnInfo(name = "VERSION_CODE")
    val versionCode: String? = null,

    @ColumnInfo(name = "CONTENT_SIZE")
    val contentSize: String? = null,

    @ColumnInfo(name = "PRODUCT_NAME")
    val productName: String? = null,

    @ColumnInfo(name = "PRODUCT_ID")
    val productId: String? = null,

    @ColumnInfo(name = "UPDATE_DESCRIPTION")
    val updateDescription: String? = null,

    @ColumnInfo(name = "TIME_INFO")
    val timeInfo: String? = null,

    @ColumnInfo(name = "CACHE_INFO")
    val cacheInfo: String? = null,

    @ColumnInfo(name = "SERVER_TYPE")
    val serverType: String? = null,

    @ColumnInfo(
        name = "UPDATE_STATUS",
        typeAffinity = ColumnInfo.INTEGER
    )
    val updateStatus: UpdateStatus = UpdateStatus.NONE,

    @ColumnInfo(name = "REQUESTED_AT")
    val requestedAt: String? = null,
)
