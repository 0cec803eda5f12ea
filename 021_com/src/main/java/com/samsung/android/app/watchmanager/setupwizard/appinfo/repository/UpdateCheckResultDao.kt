/*
 * Reads and writes UPDATE_CHECK_RESULT rows by package name or by update status. The partial
 * updates change one column without rewriting the others. Each UPDATE or DELETE returns the number
 * of rows it touched, which is 0 when no row matched.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.samsung.android.app.twatchmanager.update.UpdateStatus

@Dao
interface UpdateCheckResultDao {
    /**
     * With REPLACE, an existing row for the same PACKAGE_NAME is replaced as a whole, so a result
     * built without updateStatus resets that row to NONE.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrReplace(result: UpdateCheckResult)

    // 서버 응답으로 채워진 필드를 null로 초기화
    @Query("UPDATE UPDATE_CHECK_RESULT SET " +
           "RESULT_CODE = null, CONTENT_VERSION = null, VERSION_CODE = null, " +
           "CONTENT_SIZE = null, PRODUCT_NAME = null, PRODUCT_ID = null, " +
           "UPDATE_DESCRIPTION = null, TIME_INFO = null, CACHE_INFO = null, " +
           "SERVER_TYPE = null, REQUESTED_AT = null " +
           "WHERE PACKAGE_NAME = :packageName")
    /**
     * UPDATE_STATUS and PACKAGE_NAME are not in the SET list, so a cleared row keeps its status.
     */
    fun clearServerResult(packageName: String): Int

    @Query("UPDATE UPDATE_CHECK_RESULT SET RESULT_CODE = :resultCode WHERE PACKAGE_NAME = :packageName")
    fun updateResultCode(packageName: String, resultCode: String): Int

    @Query("UPDATE UPDATE_CHECK_RESULT SET UPDATE_STATUS = :status WHERE PACKAGE_NAME = :packageName")
    fun updateStatus(packageName: String, status: UpdateStatus): Int

    @Query("SELECT * FROM UPDATE_CHECK_RESULT WHERE PACKAGE_NAME = :packageName")
    fun getResult(packageName: String): UpdateCheckResult?

    @Query("SELECT * FROM UPDATE_CHECK_RESULT WHERE UPDATE_STATUS = :status")
    fun getResultsByStatus(status: UpdateStatus): List<UpdateCheckResult>

    @Query("SELECT * FROM UPDATE_CHECK_RESULT")
    fun getAll(): List<UpdateCheckResult>

    /**
     * Bulk transition: every row whose status equals from gets to, and rows in other states are
     * left untouched.
     */
    @Query("UPDATE UPDATE_CHECK_RESULT SET UPDATE_STATUS = :to WHERE UPDATE_STATUS = :from")
    fun changeStatus(from: UpdateStatus, to: UpdateStatus): Int

    @Query("UPDATE UPDATE_CHECK_RESULT SET REQUESTED_AT = :requestedAt WHERE PACKAGE_NAME = :packageName")
    fun updateRequestedAt(packageName: String, requestedAt: String): Int

    @Query("DELETE FROM UPDATE_CHECK_RESULT WHERE PACKAGE_NAME = :packageName")
    fun delete(packageName: String): Int
}
