/*
 * Asks another installed package's content provider for an age signal and decides from it whether
 * the current user needs parental consent. refresh starts a background coroutine that runs
 * queryParentalConsent, which gets the signal from getAgeSignalResult, which in turn first checks
 * package metadata for a usable provider version. The running or finished Deferred is kept in
 * latestQuery, so requiresParentalConsent can reuse it unless asked to force a new query. Every
 * failure path, whether no provider, call error, non-zero result code or timeout, ends as false,
 * meaning consent is not required.
 */
package com.samsung.android.app.watchmanager.update

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import com.samsung.android.app.twatchmanager.log.AppLogger

/**
 * MARK - Query the age signal results from Galaxy Apps
 */
object ASAAChecker {
    val TAG = ASAAChecker::class.simpleName
    /**
     * Longest requiresParentalConsent waits for a query before answering false.
     */
    private const val CALL_TIMEOUT_MS = 3000L

    const val AUTHORITY = "com.sec.android.app.samsungapps.provider.ASAA"
    const val URI_SETTINGS = "content://$AUTHORITY/settings"

    const val QUERY_SETTINGS                                  = "settings"
    const val METHOD_GET_AGE_SIGNAL_RESULT                    = "getAgeSignalResult"
    const val KEY_RESULT_USER_STATUS                          = "userStatus"
    const val KEY_RESULT_AGE_LOWER                            = "ageLower"
    const val KEY_RESULT_AGE_UPPER                            = "ageUpper"
    const val KEY_RESULT_APPROVAL_DATE                        = "mostRecentApprovalDate"
    const val KEY_RESULT_INSTALLID                            = "installID"

    const val GALAXY_APPS_PACKAGE_NAME                        = "com.sec.android.app.samsungapps"
    const val ASAA_META                                       = "$GALAXY_APPS_PACKAGE_NAME.AccountabilityActProvider.version"

    /**
     * Cache the latest parental consent query result.
     * Call refresh to load results in the background.
     */
    @Volatile
    private var latestQuery: Deferred<Boolean>? = null

    /**
     * SupervisorJob keeps one failed query from cancelling the scope for later refreshes, and IO
     * suits the blocking provider call.
     */
    private val checkerScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Null means not checked yet; once set to true or false it is kept for the life of the
     * process, but a null context returns false without caching.
     */
    @Volatile
    private var providerAvailable: Boolean? = null // cache

    private fun checkProviderAvailable(context: Context?): Boolean {
        providerAvailable?.let { return it }
        if (context == null) return false

        val info = runCatching {
            context.packageManager?.getApplicationInfo(GALAXY_APPS_PACKAGE_NAME, PackageManager.GET_META_DATA)
        }
            .onFailure { e -> AppLogger.warn("failed by ... ", e, TAG, "checkProviderAvailable") }
            .getOrNull()

        // A missing package, missing metadata or missing key all give 0f, so for example version
        // 1.0 or 2.5 passes and 0.5 fails.
        val version = info?.metaData?.getFloat(ASAA_META, 0f) ?: 0f
        AppLogger.i(TAG, "checkProviderAvailable", "version : $version")
        val available = version >= 1f
        providerAvailable = available

        return available
    }

    private fun getAgeSignalResult(context: Context?): Triple<String?, String?, String?> {
        if (!checkProviderAvailable(context)) {
            return Triple(null, null, null)
        }

        val resultCode: Int
        val resultMessage: String
        val userStatus: String
        val ageLower: String
        val ageUpper: String
        val approvalDate: String
        val installID: String

        val resolver = context?.contentResolver ?: return Triple(null, null, null)
        val call = runCatching {
            resolver.call(
                Uri.parse(URI_SETTINGS),
                METHOD_GET_AGE_SIGNAL_RESULT,
                null,
                null
            )
        }
            .onFailure { e -> AppLogger.warn("can't get the result by ", e, TAG, "getAgeSignalResult") }
            .getOrNull() ?: return Triple(null, null, null)
        // A missing result_code defaults to 1, so only an explicit 0 lets the values be read.
        resultCode = call.getInt("result_code", 1)
        resultMessage = call.getString("result_message", "")

        AppLogger.i(TAG, "checkingAdultUser", "resultCode : $resultCode resultMessage : $resultMessage")
        if(resultCode != 0) {
            return Triple(null, null, null)
        }

        // Missing keys give empty strings rather than null, and an empty ageUpper later parses to
        // -1.
        userStatus = call.getString(KEY_RESULT_USER_STATUS, "")
        ageLower = call.getString(KEY_RESULT_AGE_LOWER, "")
        ageUpper = call.getString(KEY_RESULT_AGE_UPPER, "")
        approvalDate = call.getString(KEY_RESULT_APPROVAL_DATE, "")
        installID = call.getString(KEY_RESULT_INSTALLID, "")
        AppLogger.i(TAG, "getAgeSignalResult", "(userStatus/ageLower/ageUpper/approvalDate/installID) : " +
                "($userStatus/$ageLower/$ageUpper/$approvalDate/$installID)")

        // Only userStatus and ageUpper are used by the caller; the approval date and install ID
        // are only logged.
        return Triple(userStatus, ageLower, ageUpper)
    }

    // When the value is missing or not a number, return -1, which treats the user as an adult.
    private fun numberStringToInt(number: String?): Int {
        // Both a null value and a value that fails toInt, such as "" or "17.5", give -1.
        return runCatching { number?.toInt() ?: -1 }.getOrDefault(-1)
    }

    /**
     * according to ageUpper and userStatus
     * return true : require parental consent
     */
    private fun queryParentalConsent(context: Context?): Boolean {
        val (userStatus, _, ageUpper) = getAgeSignalResult(context)
        val age = numberStringToInt(ageUpper)
        // VERIFIED never needs consent whatever the age; otherwise "17" or "18" gives true, while
        // "19", "" or an unavailable provider (-1) gives false.
        return when (userStatus) {
            AgeSignalResult.VERIFIED -> false

            else -> age in 0..18
        }
    }

    fun refresh(context: Context?): Deferred<Boolean> {
        // The application context is used so the coroutine does not keep a shorter-lived context
        // such as an Activity.
        val appContext = context?.applicationContext
        val newQuery = checkerScope.async {
            // any failure falls back to false
            runCatching {
                queryParentalConsent(appContext)
            }.getOrDefault(false)
        }
        // Each call replaces the cached Deferred; an earlier query keeps running and still
        // completes for whoever holds it.
        latestQuery = newQuery
        return newQuery
    }

    suspend fun requiresParentalConsent(context: Context?, forceRefresh: Boolean = false): Boolean {
        // A cached query that has already finished answers at once; the first call, or a forced
        // one, starts a new query.
        val query = if (forceRefresh) refresh(context) else (latestQuery ?: refresh(context))
        // The timeout cancels only this await, not the Deferred, so a slow query can still finish
        // and serve later calls.
        val result = withTimeoutOrNull(CALL_TIMEOUT_MS) { query.await() }
            ?: run {
                AppLogger.w(TAG, "requiresParentalConsent", "no result in $CALL_TIMEOUT_MS ms, treated as adult account")
                false
            }
        return result
    }

    /**
     * These are the userStatus strings; of them, queryParentalConsent tests only VERIFIED.
     */
    object AgeSignalResult {
        const val UNKNOWN                       = "UNKNOWN"
        const val VERIFIED                      = "VERIFIED"
        const val SUPERVISED_APPROVAL_PENDING   = "SUPERVISED_APPROVAL_PENDING"
        const val SUPERVISED_APPROVAL_DENIED    = "SUPERVISED_APPROVAL_DENIED"
        const val SUPERVISED                    = "SUPERVISED"
    }
}
