/*
 * Reads a JSON configuration file from the SCSP download folder and answers lookups against it. No
 * state is cached, so each public call reads and parses the file again, and a newly downloaded
 * file is seen at once. Plain keys go through get, comma lists through getDataListFromString, the
 * critical-update array is turned into CriticalUpdateInfo objects, and keys containing "url" are
 * gathered into a new JSON string. Errors are printed and swallowed, so callers get null, empty or
 * partial results rather than exceptions.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.config

import android.content.Context
import com.samsung.android.app.twatchmanager.update.background.CriticalUpdateChecker.CriticalUpdateInfo
import com.samsung.android.app.watchmanager.setupwizard.scsp.ScspHelper
import n4.a_2
import o4.c_2
import org.json.JSONObject
import java.io.File

object GWConfiguration {
    const val TAG = "GWConfiguration"

    const val DEVICE_LISTS = "device_lists"
    const val CRITICAL_UPDATE_LIST = "critical_update_list"
    const val CRITICAL_UPDATE_DISABLE_COUNTRY_LIST = "critical_update_disable_country_list"
    const val KEY_STUB_URL = "stub_url"

    /**
     * A missing file, read error or malformed JSON is caught, so the result is null.
     */
    private fun readFromFile(context: Context?): JSONObject? {
        try {
            val content = File(
                ScspHelper.getDownloadPath(
                    context, "/scsp/configuration/",
                    "galaxy_wearable_configuration.json"
                )
            ).readText(Charsets.UTF_8)
            return if (content != null) {
                JSONObject(content)
            } else {
                null
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * A missing file gives "" because readFromFile returns null, but a missing key gives null
     * because getString throws.
     */
    fun get(context: Context?, key: String): String? {
        try {
            val result = readFromFile(context)?.getString(key)
            return result ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun getCriticalUpdateDisableCountrySet(context: Context): Set<String> {
        return getDataListFromString(CRITICAL_UPDATE_DISABLE_COUNTRY_LIST, context).toSet()
    }

    fun getCriticalUpdateList(context: Context?): ArrayList<CriticalUpdateInfo> {
        val result = ArrayList<CriticalUpdateInfo>()
        val conf = readFromFile(context)
        try {
            // getJSONArray throws if the key is absent or not an array, so the result stays empty.
            // A failure partway through keeps the entries added so far.
            val criticalUpdateList = conf?.getJSONArray(CRITICAL_UPDATE_LIST)
            criticalUpdateList?.let {
                val length: Int = criticalUpdateList.length()
                for (i in 0 until length) {
                    val individualArray = criticalUpdateList.getJSONObject(i)
                    // optString gives "" for absent fields, so incomplete entries are still added.
                    val pkgName = individualArray.optString("packageName")
                    val versionCode = individualArray.optString("targetVersionCode")
                    result.add(CriticalUpdateInfo(pkgName, versionCode))
                }
            }
        } catch(e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    // the value stored under the key is split by ","
    fun getDataListFromString(key: String = "", context: Context): ArrayList<String> {
        val data = get(context, key)
        // Both a missing file ("") and a missing key (null) end here with an empty list.
        if (data.isNullOrEmpty()) {
            a_2.e(TAG, "getDataListFromString - STR EMPTY")
            return arrayListOf()
        }
        // Parts are not trimmed and empty parts stay, so "KR, US,," gives ["KR", " US", "", ""].
        return data.split(",").toTypedArray().toCollection(ArrayList())
    }


    fun getURLInfoString(context: Context?): String {
        val conf = readFromFile(context)
        if (conf != null) {
            val json: JSONObject = JSONObject();
            val keys: Iterator<String?> = conf.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // The check is a case-sensitive substring match, so KEY_STUB_URL ("stub_url") is
                // included.
                if (key != null && key.contains("url")) {
                    val value: String = conf.getString(key)
                    a_2.l(TAG, "getURLInfoString", "$key : ${c_2.a(value)}")
                    // conf.get keeps the stored JSON type, while the logged string form goes
                    // through c_2.a.
                    json.put(key, conf.get(key))
                }
            }
            return json.toString()
        }
        // An unreadable file gives "", while a file with no matching keys gives "{}".
        return ""
    }
}
