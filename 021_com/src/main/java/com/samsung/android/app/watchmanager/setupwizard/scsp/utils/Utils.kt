/*
 * Resolves folders for downloaded content under the app's internal files directory, creating them
 * when missing, and keeps the shared relative paths, status values and preference keys used around
 * those downloads.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.utils

import android.content.Context

import java.io.File

object Utils {
    /**
     * Joins filesDir, path and fileName with no separator added, so path needs a leading and a
     * trailing slash, e.g. DOWNLOAD_MODEL_IMAGE_PATH gives filesDir + "/scsp/model_image/" +
     * fileName; returns null when context is null or an exception is thrown.
     */
    fun getDownloadPath(context: Context?, path: String, fileName: String = ""): String? {
        val extPath: File = context?.filesDir ?: return null
        try {
            // In the following statements, the directory is created.
            val dir = File(extPath.path + path)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return (extPath.path + path) + fileName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    object Constants {
        const val SCSP_ROOT_PATH = "/scsp/"
        const val DOWNLOAD_DEVICE_VI_PATH = SCSP_ROOT_PATH + "device_vi/"
        const val DOWNLOAD_CONFIGURATION_PATH = SCSP_ROOT_PATH + "configuration/"
        const val DOWNLOAD_MODEL_IMAGE_PATH = SCSP_ROOT_PATH + "model_image/"

        const val RESOURCE_LIST_STATUS_NOTHING_TO_UPDATE = 304
        const val CONFIGURATION_DOWNLOAD_STATUS_DOWNLOADED = 200
        const val RESOURCE_LIST_STATUS_NEED_TO_DOWNLOAD = 200
        const val PREF_FILE_NAME_SCSP_DOWNLOAD = "scsp_download"
        const val PREF_KEY_SCSP_RESOURCE = "SCSP_RESOURCE"
        const val PREF_KEY_SCSP_CONFIGURATION = "SCSP_CONFIGURATION"
        const val TIME = "TIME"
        const val ETAG = "ETAG"

        const val GW_CONFIGURATION_KEY = "galaxy-wearable-configuration-f778"
        const val GW_CONFIGURATION_FILE_NAME = "galaxy_wearable_configuration.json"
    }
}
