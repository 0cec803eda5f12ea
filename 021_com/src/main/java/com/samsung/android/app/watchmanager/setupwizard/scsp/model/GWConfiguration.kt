/*
 * Reads a JSON configuration file from disk and serves its values: one string by key, a
 * comma-split list, a set of country entries, a list of critical-update entries, and a JSON text
 * of every key whose name contains "url". Every public reader calls readFromFile, which gets the
 * path from getConfigurationFilePath and parses the whole file again on each call, so no state is
 * kept between calls. When UpdateUtil.isQAStoreConfirmed() is true and the test-mode file exists
 * under the app's files directory, that file is used in place of the downloaded one. Most read and
 * parse failures are caught and become empty or null results.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.model

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.Context
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.UpdateUtil
import com.samsung.android.app.twatchmanager.update.background.CriticalUpdateChecker
import com.samsung.android.app.watchmanager.setupwizard.scsp.utils.Utils
import masking.StringMasker
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object GWConfiguration {
    const val DEVICE_LISTS = "device_lists"

    const val TAG = "GWConfiguration"
    const val KEY_STUB_URL = "stub_url"
    const val CRITICAL_UPDATE_LIST = "critical_update_list"
    const val CRITICAL_UPDATE_DISABLE_COUNTRY_LIST = "critical_update_disable_country_list"

    const val TEST_CONFIGURATION_FILE_PATH = "test_configurationgalaxy_wearable_configuration.json"

    /**
     * Returns the test-mode file path when there is one. Otherwise it passes the configuration
     * directory and file name constants to Utils.getDownloadPath. A null path makes readFromFile
     * return null without reading anything.
     */
    private fun getConfigurationFilePath(context: Context?): String? {
        val dir = getTestModeConfigurationPath()
        if (dir != null) {
            AppLogger.d("GWConfiguration", "getDownloadPath", "***** has test configuration file, will use it")
            return dir
        }

        return Utils.getDownloadPath(context, Utils.Constants.DOWNLOAD_CONFIGURATION_PATH, Utils.Constants.GW_CONFIGURATION_FILE_NAME)
    }

    /**
     * Returns an empty list when get gives null or an empty string, which happens for an
     * unreadable file or a failed lookup. Otherwise it splits on commas without trimming, so "KR,
     * US" gives ["KR", " US"].
     */
    fun getDataListFromString(key: String = "", context: Context): ArrayList<String> {
        val value = get(context, key)
        if (value.isNullOrEmpty()) {
            AppLogger.i("GWConfiguration", "getDataListFromString - STR EMPTY")
            return ArrayList()
        }
        return value.split(",").toTypedArray().toCollection(ArrayList())
    }

    private fun getTestModeConfigurationPath(): String? {
        // The test-mode override is considered only after the QA store check passes. Otherwise the
        // downloaded file is always used.
        if (!UpdateUtil.isQAStoreConfirmed()) return null
        val filesDir = GlobalData.appContext.filesDir.toString()
        val testConfigurationFilePath =
            filesDir + TEST_CONFIGURATION_FILE_PATH
        // Any exception from the existence check counts as a missing file, so the caller falls
        // back to the downloaded path.
        val testModeConfigurationFileExists = try {
            File(testConfigurationFilePath).exists()
        } catch (e: Exception) {
            false
        }
        return if (testModeConfigurationFileExists) testConfigurationFilePath else null
    }

    private fun readFromFile(context: Context?): JSONObject? {
        try {
            // Reads the file as UTF-8 text and parses it into one JSONObject. A missing file, an
            // I/O error or malformed JSON is caught below and gives null.
            return getConfigurationFilePath(context)?.let { JSONObject(File(it).readText(Charsets.UTF_8))}
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * There are three outcomes. It returns the value as text when the key exists, an empty string
     * when no configuration could be read, and null when the key is absent or the lookup throws.
     */
    fun get(context: Context?, key: String): String? {
        try {
            val jsonObject = readFromFile(context)
            return if (jsonObject != null) {
                val value = jsonObject.getString(key)
                value
            } else ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Turns the comma-separated entries into a HashSet for membership tests, which also removes
     * duplicates. An unreadable file or a missing key gives an empty set.
     */
    fun getCriticalUpdateDisableCountrySet(context: Context): Set<String> {
        val countryList = getDataListFromString(CRITICAL_UPDATE_DISABLE_COUNTRY_LIST, context)
        // change to hash set on return
        return countryList.toHashSet()
    }

    /**
     * Builds one CriticalUpdateInfo for each element of the critical_update_list array. optString
     * turns a missing packageName or targetVersionCode into an empty string. A missing array, or
     * an element that is not an object, throws and stops the loop, and the entries added so far
     * are returned.
     */
    fun getCriticalUpdateList(context: Context?): ArrayList<CriticalUpdateChecker.CriticalUpdateInfo> {
        val criticalUpdateInfoList = arrayListOf<CriticalUpdateChecker.CriticalUpdateInfo>()
        val jsonObject = readFromFile(context)
        try {
            if (jsonObject != null) {
                val jsonArr: JSONArray = jsonObject.getJSONArray(CRITICAL_UPDATE_LIST)
                val size: Int = jsonArr.length()
                for (i in 0 until size) {
                    val jObject = jsonArr.getJSONObject(i)
                    val packageName = jObject.optString("packageName")
                    val versionCode = jObject.optString("targetVersionCode")
                    criticalUpdateInfoList.add(
                        CriticalUpdateChecker.CriticalUpdateInfo(
                            packageName,
                            targetVersion = versionCode
                        )
                    )
                }
            }
        } catch (e: Exception) {
            AppLogger.info(
                "can't get the critical update list from configuration ",
                e.message,
                "GWConfiguration",
                "getCriticalUpdateList"
            )
        }
        return criticalUpdateInfoList
    }

    /**
     * Copies only the top-level entries whose key contains "url" (case-sensitive) into a new
     * object and returns its text. Values are masked in the log but copied unmasked. It returns an
     * empty string when no configuration is readable, and "{}" when no key matches.
     */
    fun getURLInfoString(context: Context?): String {
        val jsonObject = readFromFile(context)
        if (jsonObject != null) {
            val jsonObject2 = JSONObject()
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                if (key != null && key.contains("url")) {
                    val value = jsonObject.getString(key)
                    AppLogger.d(
                        "GWConfiguration", "getURLInfoString", "$key : ${
                            StringMasker.mask(
                                value
                            )
                        }"
                    )
                    jsonObject2.put(key, jsonObject[key])
                }
            }
            return jsonObject2.toString()
        }
        return ""
    }
}
