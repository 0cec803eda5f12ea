/*
 * Gates the app on a parental-care content provider and, when the gate is closed, sends the user
 * to the provider's block screen and reacts to its result. isAllowed reads the hasPermission
 * column of the row for the app's own package. launchBlockedScreen fires the block action through
 * a launcher that registerActivityLauncher must have created beforehand. That launcher's callback
 * calls isAllowed again to decide whether to finish the activity. The observer pair watches the
 * careapps URI so callers can re-check when the provider's data changes, and isAllowed treats SDK
 * below 36, non-Samsung devices and any error as allowed.
 */
package com.samsung.android.app.watchmanager.setupwizard.parental

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.app.Activity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.samsung.android.app.SemMultiWindowManager
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.PlatformUtils
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import standin.platform.SamsungPlatform

object ParentalRestrictionChecker {
    val TAG = ParentalRestrictionChecker::class.simpleName

    const val AUTHORITY = "com.samsung.android.app.parentalcare.provider"
    const val QUERY_APPS = "careapps"
    const val URI_APPS = "content://$AUTHORITY/$QUERY_APPS"
    const val GW_APPLICATION_ID = "YOUR_APPLICATION_ID"
    const val HAS_PERMISSION_COLUMN_NAME = "hasPermission"

    const val EXTRA_APPLICATION_ID = "applicationId"
    const val BLOCK_ACTION = "com.samsung.android.app.parentalcare.action.REQUEST_BLOCK"

    /**
     * Returns false only when the provider's first row has a hasPermission value other than 1,
     * e.g. 0. A null cursor, an empty cursor, a missing column (getColumnIndexOrThrow throws into
     * runCatching) or any other exception all yield true.
     */
    fun isAllowed() =
        if (Build.VERSION.SDK_INT >= 36 /* BAKLAVA */ &&
            PlatformUtils.isSamsungDevice()
        ) {
            runCatching {
                var result = true
                // Queries the row for this app's own package under URI_APPS, and only the first
                // row is read.
                val cursor = GlobalData.appContext.contentResolver?.query(
                    Uri.parse("$URI_APPS/com.samsung.android.app.watchmanager"), null, null, null, null)
                // use closes the cursor even when getColumnIndexOrThrow throws.
                cursor?.use {
                    if (it.moveToFirst()) {
                        val index = it.getColumnIndexOrThrow(HAS_PERMISSION_COLUMN_NAME)
                        result = it.getInt(index) == 1
                    }
                }
                AppLogger.i(TAG, "isAllowed", "allowed: $result")
                result // return
            }.getOrElse { e ->
                AppLogger.info("can't check parental control cp but will return true, ",
                    e.message, TAG, "isAllowed")
                true // return
            }
        } else {
            AppLogger.i(TAG, "isAllowed", "doesn't support parental care")
            true // return
        }

    /**
     * Nothing is launched for a null launcher, SDK below 36 or a non-Samsung device. Any result
     * comes back to the callback set up by registerActivityLauncher.
     */
    fun launchBlockedScreen(launcher: ActivityResultLauncher<Intent>?) {
        if (Build.VERSION.SDK_INT >= 36 /* BAKLAVA */ &&
            PlatformUtils.isSamsungDevice()
        ) {
            runCatching {
                if (launcher != null) {
                    val intent = Intent(BLOCK_ACTION)

                    // Set a default category
                    intent.addCategory(Intent.CATEGORY_DEFAULT)

                    // Set the application ID
                    intent.putExtra(EXTRA_APPLICATION_ID, GW_APPLICATION_ID)

                    // Launch over the target task when the multi-window mode is 2
                    runCatching {
                        // The inner runCatching keeps a failure in the multi-window check from
                        // skipping launcher.launch below.
                        if (SemMultiWindowManager().mode == 2) {
                            SamsungPlatform.semSetLaunchOverTargetTask(intent, -10000, true)
                        }
                    }

                    launcher.launch(intent)
                }
            }.onFailure { e ->
                AppLogger.warn("failed to launch blocked screen, ", e, TAG, "launchBlockedScreen")
            }
        } else {
            AppLogger.i(TAG, "launchBlockedScreen", "doesn't support parental care")
        }
    }

    /**
     * Must run before the activity reaches STARTED, because registerForActivityResult throws
     * IllegalStateException after that. Returns null when activity is null.
     */
    fun registerActivityLauncher(
        activity: AppCompatActivity?,
        onCallbackComplete: (() -> Unit)? = null
    ): ActivityResultLauncher<Intent>? {
        return activity?.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult())
        { result ->
            val resultCode = result.data?.getIntExtra("result_code", Activity.RESULT_CANCELED)
            val resultMessage = result.data?.getStringExtra("result_message")

            AppLogger.i(TAG, "onResult",
                "result : $result resultCode : $resultCode resultMessage : $resultMessage")

            // The result code and message are only logged. The decision rests on re-querying the
            // provider, so only its current hasPermission value decides whether the flow
            // continues.
            if (isAllowed()) {
                AppLogger.i(TAG, "onResult", "Permission is now allowed, continue app flow")
            } else {
                AppLogger.i(TAG, "onResult", "Permission still not allowed, finish activity")
                activity.finish()
            }

            // Invoked on both branches, and after finish() when access is still not allowed.
            onCallbackComplete?.invoke()
        }
    }

    fun registerObserver(appObserver: ContentObserver) {
        AppLogger.i(TAG, "registerObserver", "starts... $appObserver")

        runCatching {
            // notifyForDescendants is true, so changes to per-package URIs below URI_APPS, such as
            // the one isAllowed queries, also reach the observer.
            GlobalData.appContext.contentResolver?.registerContentObserver(
                Uri.parse(URI_APPS),
                true,
                appObserver)
        }.onFailure { e ->
            AppLogger.warn("failed ", e, TAG, "registerAppsContentObserver")
        }
    }

    fun unregisterObserver(appObserver: ContentObserver) {
        AppLogger.i(TAG, "unregisterObserver", "starts... $appObserver")

        runCatching {
            // Pairs with registerObserver. Failures are logged, not thrown.
            GlobalData.appContext.contentResolver?.unregisterContentObserver(appObserver)
        }.onFailure { e ->
            AppLogger.warn("failed ", e, TAG, "unregisterObserver")
        }
    }
}
