/*
 * Resolves watch and earbud model names from device codes and refreshes them from a cloud names
 * service. Lookups read a shared-preferences file first and fall back to a bundled map. A refresh
 * runs on a background thread at most once every 12 hours. The thread first obtains a device
 * token, then fetches the names, writes them to the same preferences file and finally stores the
 * time of the refresh. That stored time is the next run's gate: if it is missing or unreadable, a
 * refresh always starts.
 */
package com.samsung.android.app.twatchmanager.manager

import android.content.Context
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import com.samsung.android.app.global.ExcludeJacocoCoverageGenerated
import com.samsung.android.app.twatchmanager.TWatchManagerApplication
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.global.utils.UpdateUtil
import com.samsung.android.app.twatchmanager.log.AppLogger
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.util.Scanner
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.net.ssl.HttpsURLConnection

class DeviceNameManager {

    companion object {
        @JvmField
        val BUDS_DEVICE = 0x101
        private val TAG = DeviceNameManager::class.java.simpleName
        private val ANDROID_PHONE_DEVICE_CODE = "01"
        private val ANDROID_OS_DEVICE_CODE = "1"
        /**
         * The watch and earbud group codes are joined with a comma into one deviceGroups query
         * parameter, so a single request returns both groups.
         */
        private val DEVICE_GROUP_CODE_WATCH = "33"
        private val DEVICE_GROUP_CODE_EARBUD = "21"
        private val UPDATED = "updated"
        /**
         * getServerURI picks one of these two base addresses, depending on UpdateUtil test mode.
         */
        private val STAGING_SERVER_URL = "https://stg-api.cloud.example"
        private val PROD_SERVER_URL = "https://api.cloud.example"
        private val URI_DEVICE_NAME = "/resource/device/v1/names"
        private val URI_TOKEN = "/device/v1/token"
        /**
         * In milliseconds, as setConnectTimeout expects, so 10 seconds; only the connect phase is
         * bounded, not the read.
         */
        private val TIMEOUT = 10000
        /**
         * One preferences file holds three kinds of entries: device-code-to-name pairs, the
         * PREV_UPDATE_TIME timestamp and the UPDATED flag.
         */
        private val SUPPORT_DEVICES_INFO = "support_devices_info"
        private val PREV_UPDATE_TIME = "prev_update_time"
        private val TYPE_POST = "POST"
        private val TYPE_GET = "GET"
        /**
         * Captured once, when the companion object is initialised, and shared by the lookup and
         * the request thread.
         */
        private var mContext: Context = TWatchManagerApplication.getAppContext()

        /**
         * Downloaded names take priority over bundled ones. If neither source knows the code, the
         * preferences default "" is returned rather than null.
         */
        fun getDeviceName(deviceCode: String): String? {
            var name = mContext.getSharedPreferences(SUPPORT_DEVICES_INFO, 0).getString(deviceCode, "")
            if (TextUtils.isEmpty(name)) {
                // Fall back to the bundled device names
                val hardcodedKeyData = BundledDeviceNames.deviceNames
                if (hardcodedKeyData.containsKey(deviceCode)) {
                    name = hardcodedKeyData[deviceCode]
                }
            }
            AppLogger.d(TAG, "getDeviceName():deviceCode = $deviceCode, name = $name")
            return name
        }
    }

    /**
     * The JVM creates INSTANCE only when LazyHolder is first touched, which gives lazy,
     * thread-safe construction without locking.
     */
    object LazyHolder {
        val INSTANCE = DeviceNameManager()
    }

    fun getInstance(): DeviceNameManager {
        return LazyHolder.INSTANCE
    }

    /**
     * Does not block: the network work runs on a new RequestThread, and this call returns at once.
     */
    fun refreshDataBase() {
        if (checkTimeToRefreshNameData()) {
            RequestThread().start()
        }
    }

    private fun checkTimeToRefreshNameData(): Boolean {
        val context = TWatchManagerApplication.getAppContext()
        AppLogger.d(TAG, "checkTimeToRefreshNameData() starts...")
        var needRefresh = true
        // A null result means no usable timestamp was found, so needRefresh stays true.
        val previous = getPreviousUpdateCheckTime(context)
        if (previous != null) {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            // Refresh at most every 12 hours
            val nextRefresTime = previous.plusNanos(43200000L * 1000000)
            needRefresh = nextRefresTime.isBefore(LocalDateTime.now())
            AppLogger.d(TAG, "checkTimeToRefreshNameData() previousTime : $previous, nextRefreshTime : ${nextRefresTime.format(formatter)}")
        } else {
            AppLogger.d(TAG, "checkTimeToRefreshNameData() previous is null, initial case ... will return true")

        }
        AppLogger.d(TAG, "checkTimeToRefreshNameData() needRefresh : $needRefresh")
        return needRefresh
    }

    private fun getLastCheckedTime(): String? {
        return TWatchManagerApplication.getAppContext()
                .getSharedPreferences(SUPPORT_DEVICES_INFO, 0).getString(PREV_UPDATE_TIME, "")
    }

    /**
     * The pattern includes the day-of-week field E and must match the one in updatePreviousTime.
     * Otherwise parsing fails on every call and a refresh starts each time.
     */
    private fun getPreviousUpdateCheckTime(context: Context?): LocalDateTime? {
        return if (context != null) {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd E HH:mm:ss")
            val lastCheckedTime = getLastCheckedTime()
            try {
                // Before any timestamp is stored, the parse throws DateTimeParseException. That is
                // a RuntimeException, so it is caught and null is returned.
                LocalDateTime.parse(lastCheckedTime, formatter)
            } catch (e: RuntimeException) {
                e.printStackTrace()
                null
            }
        } else null
    }

    @ExcludeJacocoCoverageGenerated
    class RequestThread : Thread() {
        /**
         * The fetch and the parse run one after the other on this thread, and so does
         * getDeviceToken, which is called while building the request headers.
         */
        override fun run() {
            val res = getDeviceNames()
            parseRes(res)
        }

        /**
         * Any failure is caught and leaves res as "". parseRes then throws a JSONException on that
         * value, so nothing is stored.
         */
        private fun getDeviceNames(): String? {
            var res: String? = ""
            var urlConnection: HttpsURLConnection? = null
            var stream: BufferedInputStream? = null
            try {
                val baseUrlPath = getServerURI() + URI_DEVICE_NAME
                val builder = Uri.parse(baseUrlPath).buildUpon()
                builder.appendQueryParameter("deviceGroups", DEVICE_GROUP_CODE_WATCH + "," + DEVICE_GROUP_CODE_EARBUD)
                val url = URL(builder.toString())
                urlConnection = url.openConnection() as HttpsURLConnection
                // When no factory is returned, the connection keeps its default SSL socket
                // factory.
                val socketFactory = PlatformUtils.createSystemCertificates()
                if (socketFactory != null) {
                    urlConnection.setSSLSocketFactory(socketFactory.socketFactory)
                }
                urlConnection.setConnectTimeout(TIMEOUT)
                urlConnection.setRequestMethod(TYPE_GET)
                urlConnection.setRequestProperty("x-sc-app-id", "APP_ID_PLACEHOLDER")
                // Sends a separate, blocking token request before this one. If that request fails,
                // the header carries an empty token.
                urlConnection.setRequestProperty("x-sc-dvc-token", getDeviceToken())
                // This call sends the request. On an error status, getInputStream below throws an
                // IOException, which the catch block handles.
                val resultCode = urlConnection.getResponseCode()
                AppLogger.i(TAG, "getDeviceNames():result_code = $resultCode")
                stream = BufferedInputStream(urlConnection.getInputStream())
                res = convertHttpStreamToString(stream)
                AppLogger.i(TAG, "getDeviceNames():res = $res")
            } catch (e: Exception) {
                AppLogger.e(TAG, "getDeviceNames():exception = $e")
                e.printStackTrace()
            } finally {
                closeConnection(urlConnection)
                closeStream(stream)
            }
            return res
        }

        private fun setLastCheckedTime(time: String) {
            val editor = TWatchManagerApplication.getAppContext()
                    .getSharedPreferences(SUPPORT_DEVICES_INFO, 0).edit()
            editor.putString(PREV_UPDATE_TIME, time)
            editor.apply()
        }

        /**
         * Expects {"groups":[{"models":[{"deviceCode":..,"name":..}]}]}. Each group's edits are
         * applied as a unit, and names are overwritten but never removed. A JSONException skips
         * the timestamp update, so the next refreshDataBase call retries at once.
         */
        private fun parseRes(res: String?) {
            try {
                val rootJsonObject = JSONObject(res)
                // "groups" is read as a string and then parsed again into an array, so the value
                // must be valid JSON array text.
                val groups = rootJsonObject.getString("groups")
                val groupsArray = JSONArray(groups)
                for (i in 0 until groupsArray.length()) {
                    val groupsJsonObject = groupsArray.getJSONObject(i)
                    val models = groupsJsonObject.getString("models")
                    val modelsArray = JSONArray(models)
                    val prefs = mContext.getSharedPreferences(SUPPORT_DEVICES_INFO, 0)
                    val editor = if (prefs != null) prefs.edit() else null
                    for (j in 0 until modelsArray.length()) {
                        val modelsJsonObject = modelsArray.getJSONObject(j)
                        val deviceCode = modelsJsonObject.getString("deviceCode")
                        val name = modelsJsonObject.getString("name")
                        editor?.putString(deviceCode, name)
                        AppLogger.i(TAG, "parseRes():deviceCode : $deviceCode, name : $name")
                    }
                    // Set once per group; nothing in this class reads it.
                    editor?.putBoolean(UPDATED, true)
                    editor?.apply()
                }
                // Reached only after every group has parsed, so a partial response never advances
                // the 12-hour gate.
                updatePreviousTime(mContext)
            } catch (e: JSONException) {
                AppLogger.e(TAG, "parseRes():parseRes_exception = $e")
                e.printStackTrace()
            }

        }

        private fun updatePreviousTime(context: Context?) {
            AppLogger.d(TAG, "updatePreviousTime() starts..." + context)
            // A null context stores no timestamp, which leaves the next check free to refresh.
            context?.let {
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd E HH:mm:ss")
                val date = LocalDateTime.now()
                val s = date.format(formatter)
                AppLogger.d(TAG, "updatePreviousTime() update previous refresh device name info time : $s")
                setLastCheckedTime(s)
            }
        }

        private fun convertHttpStreamToString(it: InputStream): String {
            // The \A delimiter matches only at the start of input, so the whole stream comes back
            // as one token. An empty stream gives "".
            val s = Scanner(it, "UTF-8").useDelimiter("\\A")
            return if (s.hasNext()) s.next() else ""
        }

        private fun closeConnection(urlConnection: HttpURLConnection?) {
            if (urlConnection != null) {
                urlConnection.disconnect()
            }
        }

        /**
         * Close failures are only printed, so cleanup in the finally blocks never throws.
         */
        private fun closeStream(`in`: InputStream?) {
            if (`in` != null) {
                try {
                    `in`.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

        /**
         * Posts device-type and OS-type codes, plus a hashed device id, and reads deviceToken from
         * the JSON reply. On any failure it returns "".
         */
        private fun getDeviceToken(): String {
            var token = ""
            var urlConnection: HttpURLConnection? = null
            var `is`: BufferedInputStream? = null
            try {
                val url = URL(getServerURI() + URI_TOKEN)
                urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.setConnectTimeout(TIMEOUT)
                urlConnection.setRequestMethod(TYPE_POST)
                // ANDROID_ID is never sent as is; only its PBKDF2 hash goes in the x-sc-cdid
                // header.
                val deviceID = Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)
                urlConnection.setRequestProperty("x-sc-cdid", generateStorngDeviceIDHash(deviceID))
                urlConnection.setRequestProperty("x-sc-app-id", "APP_ID_PLACEHOLDER")
                urlConnection.setRequestProperty("x-sc-dvc-type", ANDROID_PHONE_DEVICE_CODE)
                urlConnection.setRequestProperty("x-sc-os-type", ANDROID_OS_DEVICE_CODE)
                val resultCode = urlConnection.getResponseCode()
                AppLogger.i(TAG, "getDeviceToken():result_code = $resultCode")
                `is` = BufferedInputStream(urlConnection.getInputStream())
                val res = convertHttpStreamToString(`is`)
                AppLogger.i(TAG, "getDeviceToken():res length = ${res.length}")
                val resObject = JSONObject(res)
                token = resObject.getString("deviceToken")
            } catch (e: Exception) {
                AppLogger.e(TAG, "getDeviceToken():exception = $e")
                e.printStackTrace()
            } finally {
                closeConnection(urlConnection)
                closeStream(`is`)
            }
            return token
        }

        /**
         * Runs PBKDF2 with HMAC-SHA1 and 30 iterations over the id with a fixed salt. The 128-bit
         * key is 16 bytes, and toHex turns it into 32 hex characters.
         */
        @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
        private fun generateStorngDeviceIDHash(deviceID: String): String {
            val nIterations = 30
            var chars = deviceID.toCharArray()
            val salt = "SALT_PLACEHOLDER"
            var saltBytes = salt.toByteArray(Charsets.UTF_8)
            val spec = PBEKeySpec(chars, saltBytes, nIterations, 128)
            val skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            val hash = skf.generateSecret(spec).encoded
            return toHex(hash)
        }

        /**
         * BigInteger drops leading zero digits, so they are added back. For example, a first byte
         * of 0x0A gives a 31-character hex string, paddingLength is 32 - 31 = 1, and one '0' is
         * prefixed.
         */
        private fun toHex(array: ByteArray): String {
            val bi = BigInteger(1, array)
            val hex = bi.toString(16)
            val paddingLength = array.size * 2 - hex.length
            return if (paddingLength > 0) {
                val sb = StringBuilder()
                for (i in 0 until paddingLength) {
                    sb.append('0')
                }
                "$sb$hex"
            } else {
                hex
            }
        }

        /**
         * Evaluated on each call, so both the token request and the names request follow the
         * test-mode setting in force when they are built.
         */
        private fun getServerURI(): String {
            return if (UpdateUtil.isTestMode4Update()) STAGING_SERVER_URL else PROD_SERVER_URL
        }
    }
}
