/*
 * Holds the extras, action, data string and scheme of the launching intent in one key-value map,
 * and answers typed questions about how the setup flow was started. initialize() must run first:
 * it refills the map from the intent, may add entries for a permission-checked remove-devices
 * request, and then picks the device address. The getters read the map through one generic lookup
 * that falls back to a default when a key is missing or has another type. backupIntentData()
 * writes the map to a JSON file in the app's files directory, and restoreIntentData() reads it
 * back once and then deletes the file.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.repository

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * Keeps all of its state in three fields that clear() resets together, so one instance can be
 * reused across launches.
 */
class LaunchIntentRepositoryImpl : LaunchIntentRepository {
    private val TAG = "LaunchIntentRepositoryImpl"

    /**
     * Yields -1 both when the key is missing and when it holds a non-Int, such as the String "1".
     */
    override fun getLaunchMode(): Int = get<Int>("launch_mode") ?: -1

    override fun initialize(context: Context?, intent: Intent?) {
        intent?.let {
            initMapFromIntent(it, intentValueMap)
            // Must run after initMapFromIntent, which clears the map first and would otherwise
            // wipe the entries this call adds.
            checkMyFilesRemoveDevicesIntent(context, it)
            initDeviceAddress()
        }
        // Runs even for a null intent, logging whatever the map still holds from earlier.
        printIntentData()
    }

    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T> get(key: String): T? {
        return try {
            intentValueMap[key] ?: return null
            intentValueMap[key] as? T
        } catch (e: Exception) {
            AppLogger.e(TAG, "get", "can't get the \"$key\", ${e.message}")
            null
        }
    }

    override fun getLaunchFragmentName(): String {
        return get("launchGWFragment") ?: ""
    }

    override fun getDeviceManufacturerDataFromStub(): ByteArray {
        return get("DATA") ?: ByteArray(0)
    }

    override fun getDeviceAddressFromStub(): String {
        return get("BT_ADD_FROM_STUB") ?: ""
    }

    override fun getModelName(): String {
        return get("MODEL_NAME") ?: ""
    }

    override fun hasNFCExtra(): Boolean {
        return intentValueMap.containsKey("isFromNFC")
    }

    override fun getTargetPluginPage(): String {
        return get("target_plugin_page") ?: ""
    }

    override fun setTargetPageData(value: String?) {
        AppLogger.i(TAG, "setTargetPageData", "set target page data manually : $value")
        // A null value is stored as is, so getTargetPluginPage() then returns "".
        this.intentValueMap["target_plugin_page"] = value
    }

    override fun getPackageNameFromGalaxyStore(): String {
        return get("packageName") ?: ""
    }

    override fun isFromExternalApplication(): Boolean {
        return get("isFromExternalApplication") ?: false
    }

    /**
     * Reads the same key as isFromUpdateNotification(), so the two always agree.
     */
    override fun isForUpdateRequest(): Boolean {
        return get("isFromUpdateNotification") ?: false
    }

    override fun getRequestedPackageName(): String {
        return get("request_app_package_name") ?: ""
    }

    override fun isForLaunchManageDevices(): Boolean {
        return get("isManageDevice") ?: false
    }

    override fun isForLaunchDeviceList(): Boolean {
        return get<Boolean>("isDeviceList") ?: false
    }

    override fun isForLaunchUpdateSetting(): Boolean {
        return get<Boolean>("isUpdateSetting") ?: false
    }

    override fun isForSwitching(): Boolean {
        return get<Boolean>("switching") ?: false
    }

    override fun getPreviousDeviceAddress(): String {
        return get<String>("prev_deviceid") ?: ""
    }

    override fun getConnectedWearableId(): String {
        return get<String>("connected_wearable_id") ?: ""
    }

    override fun setRemoveDeviceSelectedList(value: Array<String>) {
        // Kept outside intentValueMap, so this list is never written to the backup file and does
        // not survive a restore.
        this.removableDevicesMap["remove_device_selected_list"] = value
    }

    override fun getRemoveDeviceSelectedList(): Array<String> {
        return this.removableDevicesMap["remove_device_selected_list"] ?: emptyArray<String>()
    }

    override fun getSmartSwitchType(): Int {
        return get("fromSmartSwitchType") ?: -1
    }

    override fun isForLaunchGWPermission(): Boolean {
        return get<Boolean>("isGWPermission") ?: false
    }

    /**
     * Leaves the backup file in place; only clearBackupFile() or restoreIntentData() removes it.
     */
    override fun clear() {
        AppLogger.d(TAG, "clear", "before clear ... intentValueMap : $intentValueMap")
        this.intentValueMap.clear()
        this.removableDevicesMap.clear()
        this.deviceAddress = ""
    }

    override fun getAction(): String? {
        return get(VALUE_MAP_KEY_ACTION)
    }

    override fun getDataString(): String? {
        return get(VALUE_MAP_KEY_DATA_STRING)
    }

    override fun isFromShortCut(): Boolean {
        return get("isFromShortcutMenu") ?: false
    }

    override fun getDataUri(): Uri? {
        // A null data string gives null without parsing; any parse error is logged and also gives
        // null.
        try {
            return getDataString()?.let {
                Uri.parse(it)
            }
        } catch (e: Throwable) {
            AppLogger.warn("can't get the data url ", e, TAG, "getDataUri")
        }
        return null
    }

    override fun isFromPlugin(): Boolean {
        return get("isFromPlugin") ?: false
    }

    override fun isFromMyFiles(): Boolean {
        return get("fromMyFiles") ?: false
    }

    override fun getDeviceAddress(): String {
        return deviceAddress
    }

    override fun isFromUpdateNotification(): Boolean {
        return get("isFromUpdateNotification") ?: false
    }

    override fun isWearableSmartSwitchRequest(): Boolean {
        // Checks only that the key exists, so an entry whose value is null still counts as a
        // request.
        val hasWearableSmartSwitchRequest = intentValueMap.containsKey("smart_switch_target_device_map")
        AppLogger.i(TAG, "isWearableSmartSwitchRequest", "isWearableSmartSwitchRequest ? $hasWearableSmartSwitchRequest")
        return hasWearableSmartSwitchRequest
    }

    override fun getWearableSmartSwitchDeviceMap(): HashMap<String, String>? {
        // After a restore this value is the HashMap built by restoreJSONValue, so the cast still
        // succeeds; a fresh copy is returned, and a missing, mistyped or empty map gives null.
        val mappingData = this.intentValueMap["smart_switch_target_device_map"] as? HashMap<String, String>
        return HashMap<String, String>().apply {
            mappingData?.let {
                putAll(it)
            }
        }.ifEmpty { null }
    }

    override fun backupIntentData(context: Context?) {
        backupIntentDataInternal(context, intentValueMap)
    }

    override fun backupIntentDataManually(context: Context?, intent: Intent) {
        // Uses its own map, so the live state in intentValueMap stays as it is, and the entries
        // added by the remove-devices check are not part of this backup.
        val manualIntentValueMap = HashMap<String, Any?>()
        initMapFromIntent(intent, manualIntentValueMap)
        backupIntentDataInternal(context, manualIntentValueMap)
    }

    private fun backupIntentDataInternal(context: Context?, valueMap: HashMap<String, Any?>) {
        try {
            val json = intentHashMapToJSON(valueMap)
            context?.filesDir?.absolutePath?.let { backupFilePath ->
                writeTextToBackupFile(backupFilePath, json.toString())
            } ?: AppLogger.e(TAG, "backupIntentDataInternal", "can't get the file path")
        } catch (e: Throwable) {
            AppLogger.warn("json exception happens ", e, TAG, "backupIntentDataInternal")
        }
    }

    override fun hasBackupFile(context: Context?): Boolean {
        context?.let {
            it.filesDir?.absolutePath?.let { backupFilePath ->
                try {
                    return File(backupFilePath, BACKUP_FILE_NAME).exists()
                } catch (e: Exception) {
                    AppLogger.info("can't check the file existence by the exception ", e.message, TAG, "hasBackupFile")
                }
            }
        }
        // A null context, a missing files directory or an exception all report false.
        return false
    }

    override fun restoreIntentData(context: Context?): Boolean {
        var result = false

        val hasBackupFile = hasBackupFile(context)
        AppLogger.logFlag("hasBackupFile : ", TAG, "restoreIntentData", hasBackupFile)

        if (hasBackupFile) {
            getJSONObjectFromFile(context)?.let {
                restoreIntentMapFromJSONObject(it)
                initDeviceAddress()
                result = true
            }
            // The file is deleted even when parsing failed, so a restore is tried at most once per
            // backup and result stays false in that case.
            clearBackupFile(context)
        }
        return result
    }

    override fun clearBackupFile(context: Context?) {
        context?.let {
            it.filesDir?.absolutePath?.let { backupFilePath ->
                try {
                    File(backupFilePath, BACKUP_FILE_NAME).delete()
                } catch (e: Exception) {
                    AppLogger.info("can't check the file existence by the exception ", e.message, TAG, "hasBackupFile")
                }
            }
        }
    }

    override fun isForAutoSwitch(): Boolean {
        // Expects a String such as "true" or "TRUE"; a Boolean extra fails the String cast and
        // yields false.
        return get<String?>("is_auto_switch")?.toBoolean() ?: false
    }

    /**
     * Read-once: the address is removed after reading, so a second call returns "".
     */
    override fun popUnpairRequestDeviceAddress(): String {
        val unpairDeviceAddress = get<String>("unpair_device_address") ?: ""
        remove("unpair_device_address")
        return unpairDeviceAddress
    }

    fun remove(key: String) {
        intentValueMap.remove(key)
    }


    private fun writeTextToBackupFile(backupFilePath: String?, dataString: String) {
        try {
            // Any old file is deleted and a new one created, so each backup replaces the previous
            // one completely.
            val file = File(backupFilePath, BACKUP_FILE_NAME)
            if (file.exists()) {
                file.delete()
            }

            file.createNewFile()
            file.writeText(dataString)
        } catch (e: Exception) {
            AppLogger.info("exception happens writing file ", e.message, TAG, "writeTextToFile")
        }

    }

    private fun readTextFromBackupFile(backupFilePath: String?): String? {
        return try {
            val file = File(backupFilePath, BACKUP_FILE_NAME)
            file.readText()
        } catch (e: Exception) {
            // Read errors give null, which getJSONObjectFromFile then passes to the JSONObject
            // constructor.
            AppLogger.info("exception happens reading file ", e.message, TAG, "readTextFromFile")
            null
        }
    }

    /**
     * Resolves the caller's package: the launched-from package on Android 14+,
     * then the calling package, then the calling activity's package.
     */
    private fun resolveIntentSourcePackage(activity: Activity, intent: Intent): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Empty strings are treated like null at every step, so the next source is tried.
            activity.launchedFromPackage?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        activity.callingPackage?.takeIf { it.isNotEmpty() }?.let { return it }
        return activity.callingActivity?.packageName
            ?.takeIf { it.isNotEmpty() }
    }

    // The remove-devices action is only honoured when the caller holds the My Files manage-app-data permission.
    private fun checkMyFilesRemoveDevicesIntent(context: Context?, intent: Intent) {
        if (intent.action == MY_FILES_REMOVE_DEVICES_ACTION) {
            // A non-Activity context cannot report its caller, so the request is ignored.
            val activity = context as? Activity ?: return
            val intentSourcePackage = resolveIntentSourcePackage(activity, intent)
            if (intentSourcePackage == null) {
                AppLogger.w(TAG, "checkMyFilesRemoveDevicesIntent", "could not resolve intent source package")
                return
            }
            if (PackageManager.PERMISSION_GRANTED != activity.packageManager.checkPermission(MY_FILES_MANAGE_APP_DATA_PERMISSION, intentSourcePackage)) {
                AppLogger.w(TAG, "checkMyFilesRemoveDevicesIntent", "package $intentSourcePackage  ${activity.packageManager.checkPermission(MY_FILES_MANAGE_APP_DATA_PERMISSION, intentSourcePackage)}")
                return
            }
            // These values overwrite any extras with the same keys, so the flow opens device
            // management only after the permission check passes.
            intentValueMap["launchGWFragment"] = "isManageDevice"
            intentValueMap["fromMyFiles"] = true
        }
    }

    private fun initMapFromIntent(intent: Intent, valueMap: HashMap<String, Any?>) {
        // Clears the map first, so keys from an earlier intent never linger.
        valueMap.clear()
        intent.extras?.let {
            for (key in it.keySet()) {
                valueMap[key] = it.get(key)
            }
        }
        // Written after the extras, so an extra named "action", "data_string" or "scheme" is
        // replaced by the intent's own value.
        valueMap[VALUE_MAP_KEY_DATA_STRING] = intent.dataString
        valueMap[VALUE_MAP_KEY_ACTION] = intent.action
        valueMap[VALUE_MAP_KEY_SCHEME] = intent.scheme

    }

    private fun initDeviceAddress() {
        // The order of BT_ADDRESS_KEYS sets precedence: with both "bt_addr" and
        // "call_plugin_address" present, "bt_addr" wins; if the winning key holds null or a
        // non-String, the address becomes "".
        val deviceAddressKey = BT_ADDRESS_KEYS.firstOrNull {
            intentValueMap.containsKey(it)
        }
        deviceAddress = get(deviceAddressKey ?: "") ?: ""
    }

    private fun printIntentData() {
        AppLogger.i(TAG, "printIntentData", "**** LaunchIntentRepository data ****")
        for (itemMap in intentValueMap) {
            // Logged at verbose level, one line per key.
            AppLogger.v(TAG, "${itemMap.key} : ${itemMap.value}")
        }
    }

    private fun intentHashMapToJSON(valueMap: HashMap<String, Any?>): JSONObject {
        return JSONObject().also {
            for (item in valueMap) {
                // JSONObject.put with a null value removes the key, so null-valued entries such as
                // a missing action are left out of the backup; a ByteArray is wrapped into a
                // JSONArray of numbers.
                it.put(item.key, item.value?.let { v -> JSONObject.wrap(v) ?: v })
            }
        }
    }

    private fun restoreIntentMapFromJSONObject(jsonData: JSONObject) {
        // Replaces the whole map, so keys set before the restore are lost.
        intentValueMap.clear()
        for (key in jsonData.keys()) {
            intentValueMap[key] = restoreJSONValue(jsonData.opt(key))
        }
    }

    private fun restoreJSONValue(value: Any?): Any? = when (value) {
        is JSONObject -> HashMap<String, Any?>().also { map -> for (k in value.keys()) map[k] = value.opt(k) }
        is JSONArray -> if ((0 until value.length()).all { value.opt(it) is Number }) ByteArray(value.length()) { value.optInt(it).toByte() } else value
        else -> value
    }

    private fun getJSONObjectFromFile(context: Context?): JSONObject? {

        if (context == null || context.filesDir == null || context.filesDir.absolutePath == null) {
            AppLogger.e(TAG, "backupFileToJSONObject", "can't get the file path")
            return null
        }


        var resultJSONObject: JSONObject? = null
        try {
            // Only JSONException is caught here; the result stays null when the text is not valid
            // JSON.
            resultJSONObject = JSONObject(readTextFromBackupFile(context.filesDir.absolutePath))
        } catch (e: JSONException) {
            AppLogger.info("json exception happens ", e.message, TAG, "backupFileToJSONObject")
        }
        return resultJSONObject
    }


    companion object {
        /**
         * Searched in this order by initDeviceAddress, so earlier keys take precedence.
         */
        private val BT_ADDRESS_KEYS = arrayOf("device_address", "bt_addr", "call_plugin_address")
        private const val MY_FILES_REMOVE_DEVICES_ACTION = "com.samsung.android.app.watchmanager.ACTION_START_REMOVE_DEVICES"
        private const val MY_FILES_MANAGE_APP_DATA_PERMISSION = "com.sec.android.app.myfiles.permission.MANAGE_APP_DATA"
        private const val BACKUP_FILE_NAME = "backup_intent_data.json"
        private const val VALUE_MAP_KEY_ACTION = "action"
        private const val VALUE_MAP_KEY_DATA_STRING = "data_string"
        private const val VALUE_MAP_KEY_SCHEME = "scheme"
    }

    /**
     * Filled by initMapFromIntent or restoreIntentMapFromJSONObject and read by every getter;
     * values keep the runtime types of the intent extras or of restored JSON.
     */
    private val intentValueMap: HashMap<String, Any?> = HashMap()
    private val removableDevicesMap: HashMap<String, Array<String>> = HashMap()
    /**
     * Set only by initDeviceAddress and reset by clear(); stays "" until one of them runs.
     */
    private var deviceAddress: String = ""
}
