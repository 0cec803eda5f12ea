/*
 * Describes the two ways the update flow can send the user to outside UI to install a package, and
 * turns each into an Intent for the caller to launch. One shares a local APK file with the system
 * installer through a content URI, and the other opens a store page using the Play Store link form
 * and package by default.
 */
package com.samsung.android.app.twatchmanager.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.samsung.android.app.twatchmanager.log.AppLogger
import java.io.File

sealed class InstallUiRequest {

    abstract fun makeIntent(context: Context): Intent?

    data class LaunchPackageInstaller(
        val filePath: String
    ) : InstallUiRequest() {
        // Returns null instead of throwing when the URI cannot be built, for example when
        // getUriForFile rejects a file outside the provider's configured paths, so callers must
        // handle null.
        override fun makeIntent(context: Context): Intent? {
            AppLogger.i(TAG, "makeIntent", "filePath : $filePath")
            return runCatching {
                val targetFile = File(filePath)
                val uri = FileProvider.getUriForFile(context, AUTHORITY, targetFile)
                Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, MIME_TYPE_APK)
                    // Assigning flags replaces any other flags, and the read grant lets the
                    // installer open the content URI.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                }
            }.onFailure { e ->
                AppLogger.e(TAG, "makeIntent", "exception happens by ", e)
            }.getOrNull()
        }
    }

    data class LaunchStoreApp(
        val targetPackageName: String,
        val storePackageName: String = "",
        val deepLinkPrefix: String = ""
    ) : InstallUiRequest() {
        override fun makeIntent(context: Context): Intent {
            AppLogger.i(TAG, "makeIntent", "packageName : $targetPackageName")
            val deepLink = if (deepLinkPrefix.isEmpty()) "market://details?id=" else deepLinkPrefix
            val playStoreUri = "$deepLink$targetPackageName"
            return Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(playStoreUri)
                setPackage(storePackageName.ifEmpty { PLAY_STORE_PACKAGE_NAME })
            }
        }
    }

    companion object {
        private val TAG = "[Update]" + InstallUiRequest::class.java.simpleName
        private const val MIME_TYPE_APK = "application/vnd.android.package-archive"
        private const val AUTHORITY = "com.samsung.android.app.watchmanager.fileprovider"
        const val PLAY_STORE_PACKAGE_NAME = "com.android.vending"
        const val GALAXY_STORE_PACKAGE_NAME = "com.sec.android.app.samsungapps"
    }
}
