package com.samsung.android.app.twatchmanager.util

import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.rules.RuleRepository
import androidx.core.content.ContextCompat

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.BaseBundle

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepository
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepositoryImpl
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryRepository
import com.samsung.android.app.watchmanager.setupwizard.history.repository.LaunchHistoryRepositoryImpl

/**
 * this class represent about buds control moved guide features
 */
object BudsControlMover {
    private val TAG = BudsControlMover::class.simpleName

    // buds db transition 관련 keys
    private const val KEY_BUDS_DB_INFO_REMOVED = "buds_db_info_removed"
    private const val PREF_NAME_BUDS_CONTROL_MOVER = "buds_control_mover"
    private const val PREF_KEY_DEVICE_CONNECTED_AFTER_BUDS_DB_INFO_REMOVED = "device_connected_after_buds_db_info_removed"

    // start service for tips
    private const val TIPS_PACKAGE_NAME = "com.samsung.android.app.tips"
    private const val TIPS_INTENT_SERVICE_NAME = ".TipsIntentService"
    private const val TIPS_INTENT_PERMISSION_NAME = "com.samsung.android.app.tips.permission.USE_INTENT_SERVICE"
    private const val EXTRA_DATA = "tips_extras"
    private const val EXTRA_DATA2 = "tips_extras2"
    private const val MSG_GET_CERTAIN_CONTENT = 7
    private const val BUDS_CONTROL_MOVE_CONTENT_ID = "MEDI_0002"

    // db values
    private const val DEVICE_NAME = "device_name"
    private const val PACKAGE_NAME = "package_name"
    private const val LAST_LAUNCH = "last_launch"
    private const val DEVICE_FIXED_NAME = "device_fixed_name"
    private const val DEVICE_BT_ID = "bt_id"
    private const val DEVICE_MODEL_NAME = "model_name"
    private const val DEVICE_CONNECTED = "connected"
    private const val DEVICE_FEATURE_NECKLETAUTOCONNECTION = "necklet_auto_connection"

    // support plugin meta
    private const val SUPPORT_PLUGIN_BUDS_CONTROL_MOVED_GUIDE = "support_plugin_buds_control_moved_guide"

    // copy db from buds control to unite manager
    private const val AUTHORITY = "com.samsung.accessory.hearablemgr.framework.appregistry.BaseContentProvider.provider"
    private const val DEVICE_URL = "content://${AUTHORITY}/Device"
    private val DEVICE_CONTENT_URI = Uri.parse(DEVICE_URL)

    /**
     * check whether buds db info of HMB is removed or not
     */
    @JvmStatic
    fun isBudsDataRemoved(context: Context?): Boolean {
        // buds db 정보 삭제 여부 확인을 위해 host_manager_db 에 정보 저장을 하므로, 같이 접근하기 위해 settingsDBValue 사용 ( boolean 값이 아니고 string 값 가져오므로 true.toboolean() 해줘야함 )
        val removed = runCatching {
            // The settings DB holds a string, so a missing key, a failed read or any text other
            // than "true" (in any case) gives false.
            HostManagerUtilsDBOperations.getSettingsDBValueString(context, KEY_BUDS_DB_INFO_REMOVED, "false")
        }.getOrDefault("false").toBoolean()
        AppLogger.i(TAG, "isBudsDataRemoved", "removed ? $removed")
        return removed
    }

    /**
     * check whether user device connected after remove buds info & launch tips or  not.
     */
    @JvmStatic
    fun isDeviceConnectedAfterBudsDataRemoved(context: Context?): Boolean {
        // A null context, or a flag that was never written, reads as false.
        val removed = context?.getSharedPreferences(PREF_NAME_BUDS_CONTROL_MOVER, Context.MODE_PRIVATE)
            ?.getBoolean(PREF_KEY_DEVICE_CONNECTED_AFTER_BUDS_DB_INFO_REMOVED, false) ?: false

        return removed
    }

    /**
     * set flag whether buds db info of HMB is removed or not
     */
    @JvmStatic
    fun markBudsDataRemoved(context: Context?) {
        // buds db 정보 삭제 여부 확인을 위해 host_manager_db 에 정보 저장한다.
        // 그리고 같이 접근하기 때문에, settings_db 에 기록하는 방법으로 해결한다. -> '원래 접근하고 싶었던' SharedPreference 로 하지 않는다.
        AppLogger.i(TAG, "markBudsDataRemoved", "set buds removed marker to true")
        // This is stored as the string "true" in the settings DB rather than in SharedPreferences,
        // so that isBudsDataRemoved reads the same store.
        HostManagerUtilsDBOperations.updateSettingsDBValue(context, KEY_BUDS_DB_INFO_REMOVED, "true")
    }

    /**
     * set flag user device connected after buds data removed or not.
     */
    @JvmStatic
    fun markDeviceConnectedAfterBudsDataRemoved(context: Context?) {
        // A null context skips the write. apply() stores the value asynchronously.
        context?.getSharedPreferences(PREF_NAME_BUDS_CONTROL_MOVER, Context.MODE_PRIVATE)?.edit()?.putBoolean(PREF_KEY_DEVICE_CONNECTED_AFTER_BUDS_DB_INFO_REMOVED, true)?.apply()
    }

    /**
     * launch moved tips for buds control.
     */
    @JvmStatic
    fun launchBudsControlMovedTips(context: Context?) {
        try {
            val intent = Intent()
            // This resolves to "com.samsung.android.app.tips.TipsIntentService".
            intent.setClassName(TIPS_PACKAGE_NAME, TIPS_PACKAGE_NAME + TIPS_INTENT_SERVICE_NAME)
            intent.putExtra(EXTRA_DATA, MSG_GET_CERTAIN_CONTENT)
            intent.putExtra(EXTRA_DATA2, BUDS_CONTROL_MOVE_CONTENT_ID)
            // A null context starts nothing. Start failures are logged and swallowed, so callers
            // never see an exception.
            context?.startForegroundService(intent)
        } catch (e: Throwable) {
            AppLogger.w(TAG, "launchBudsControlMovedTips", "can't launch tips by this exception : $e")
        }
    }

    /**
     * check need to plugins support
     */
    @JvmStatic
    fun needToShowTipsForOldPlugins(context: Context?, wearableDevice: WearableDevice?): Boolean {
        return try {
            val metaData: BaseBundle? = PlatformPackageUtils.getPackageMetaData(wearableDevice?.pluginPackageName, context)
            // 메타 값이 없는 plugin 은 old plugin 이므로 tips 가 필요하다. 메타 데이터 자체가 없으면 false.
            metaData?.let { !it.getBoolean(SUPPORT_PLUGIN_BUDS_CONTROL_MOVED_GUIDE) } ?: false
        } catch (e: Throwable) {
            false
        }
    }

    @JvmStatic
    fun removeAllBudsData(context: Context): Boolean {
        var removed = false
        val launchHistoryRepo: LaunchHistoryRepository = LaunchHistoryRepositoryImpl(context)
        val appInfoRepo: AppInfoRepository = AppInfoRepositoryImpl(RuleRepository)
        // Only devices whose rule marks them as a removal target are kept. A product name with no
        // rule is never removed.
        val budsRemoveList = RegistryDbManagerWithProvider.queryAllDeviceRegistryData(context).filter {
            val productName = BluetoothApiUtil.getSimpleBTNameByName(it.deviceFixedName)
            val markedTarget = RuleRepository.findRule(productName)?.wearableDetailType?.isEarBudsType() ?: false
            // back up 대상 파악할 때부터, 최대한 필요 없는 것들은 다 필터링 하고, 책임은 명징하게 하는 것이 좋다.
            markedTarget
        }
        budsRemoveList.forEach { data ->
            if (data?.deviceBtID != null) {
                removed = true
                AppLogger.i(TAG, "removeAllBudsData", "remove this buds info : $data")
                // 덮어씌우는거임
                copyBudsDBToUniteManager(context, data)
                RegistryDbManagerWithProvider.deleteDeviceRegistryDataDeviceID(context, data.deviceBtID)
                launchHistoryRepo.removeLaunchHistory(data.deviceBtID)
                // App info is deleted only when the row has a package name.
                data.packagename?.run { appInfoRepo.deleteAppInfo(this) }
            }
        }
        AppLogger.i(TAG, "removeAllBudsData", "remove some buds device ? $removed")
        return removed
    }

    /**
     * 모든 주요 조건에 대한 validation 을 거쳐 launch 가능한지 여부를 판별.
     */
    @JvmStatic
    fun validateLaunchBudsTipsGuide(context: Context): Boolean {
        val packageExists = PlatformPackageUtils.existPackage(TIPS_PACKAGE_NAME)
        // Both the Tips package and this permission are required. If either is missing, no launch
        // is attempted.
        val permissionGranted = ContextCompat.checkSelfPermission(context, TIPS_INTENT_PERMISSION_NAME) == PackageManager.PERMISSION_GRANTED

        AppLogger.i(TAG, "validateLaunchBudsTipsGuide", "packageExists : $packageExists, permissionGranted : $permissionGranted")
        return packageExists && permissionGranted
    }

    fun copyBudsDBToUniteManager(context: Context?, data: DeviceRegistryData) {
        val contentValues = ContentValues().apply {
            put(PACKAGE_NAME, data.packagename)
            put(DEVICE_NAME, data.deviceName)
            put(DEVICE_FIXED_NAME, data.deviceFixedName)
            put(DEVICE_BT_ID, data.deviceBtID)
            put(LAST_LAUNCH, data.lastLaunch)
            put(DEVICE_CONNECTED, data.isConnected)
            put(DEVICE_FEATURE_NECKLETAUTOCONNECTION, data.neckletAutoConnection)
            put(DEVICE_MODEL_NAME, data.deviceModelName)
        }
        // -1 marks "no update happened": a null context or resolver, or a thrown update, keeps it,
        // and the insert below then runs. Together with the 0-row case this makes an
        // update-or-insert keyed by bt_id.
        var updateCount = -1
        try {
            updateCount = contentValues.run {
                context?.contentResolver?.update(DEVICE_CONTENT_URI, this, "$DEVICE_BT_ID = ?", arrayOf(data.deviceBtID))
            } ?: -1
        } catch (e: Throwable) {
            // update failure is handled by the insert below
        }
        AppLogger.d(TAG, "copyBudsDBToUniteManager: update count is $updateCount")
        // insert when nothing was updated
        if (updateCount <= 0) {
            // A null context skips the insert entirely.
            context?.runCatching {
                contentValues.run {
                    contentResolver?.insert(DEVICE_CONTENT_URI, this)
                }
            }?.onFailure {
                // 에러는 진행 불가 상태가 아니며, 이후에도 진행되므로, runCatching 사용.
                AppLogger.w(TAG, "copyBudsDBToUniteManager", "insert failed by ${it.message}")
            }
        }
    }
}
