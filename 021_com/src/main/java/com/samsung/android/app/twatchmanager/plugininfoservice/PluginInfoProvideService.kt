/*
 * Answers requests that bound clients send as Messenger messages: supported API list, installed
 * plugins, gateway URL info, runtime update checks, and removal of plugins or devices. Each
 * message passes through one handler, which first works out the caller's package names from its
 * sending uid. It then checks the required permissions and dispatches on the message id. Results
 * go back to the message's replyTo Messenger through sendResult. The removal requests only run
 * when a caller package is one of RuleRepository's registered packages. Update checks keep the
 * package list and the UpdateManager in fields between the request and the asynchronous callback
 * that replies.
 */
package com.samsung.android.app.twatchmanager.plugininfoservice

import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.rules.DeviceType
import com.samsung.android.app.twatchmanager.rules.RuleRepository
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import com.samsung.android.app.twatchmanager.util.GoogleRequirementUtils
import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider
import com.samsung.android.app.twatchmanager.plugininfoservice.MessageConfig.Type
import com.samsung.android.app.twatchmanager.plugininfoservice.MessageConfig.Type.DEVICE_REMOVE_REQUEST
import com.samsung.android.app.twatchmanager.plugininfoservice.MessageConfig.Type.GET_GW_URL_INFO
import com.samsung.android.app.twatchmanager.plugininfoservice.MessageConfig.Type.INSTALLED_PLUGIN_LIST
import com.samsung.android.app.twatchmanager.plugininfoservice.MessageConfig.Type.PLUGIN_REMOVE_REQUEST
import com.samsung.android.app.twatchmanager.plugininfoservice.MessageConfig.Type.RUNTIME_UPDATE_CHECK
import com.samsung.android.app.twatchmanager.plugininfoservice.MessageConfig.Type.SUPPORTED_API_LIST
import com.samsung.android.app.twatchmanager.update.FailDialogHelper
import com.samsung.android.app.twatchmanager.update.UpdateManager
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionUtils
import com.samsung.android.app.watchmanager.setupwizard.remove.PackageRemoveScheduler
import com.samsung.android.app.watchmanager.setupwizard.scsp.model.GWConfiguration
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Hilt injects the two tracker fields during super.onCreate(), so they can be used in any message
 * handled after creation.
 */
@AndroidEntryPoint
class PluginInfoProvideService : Hilt_PluginInfoProvideService() {
    /**
     * Assigned in onCreate and read by every request handler, so messages are only processed once
     * the service has been created.
     */
    private lateinit var context: Context

    @Inject lateinit var pluginUsageTracker: PluginUsageTracker
    @Inject lateinit var launchHistoryTracker: LaunchHistoryTracker

    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that creates the service. Incoming messages are handled one at a time, in order, on that
     * thread.
     */
    private val mMessageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Get calling packages to verify whether it's from wearable manager or not.
            val callingPackageSet = getCallingPackageSet(msg)
            AppLogger.i(TAG, "handleMessage",
                    "message type : ${Type.stringFromId(msg.what)} from : $callingPackageSet")

            // check required permission. ignore client's request until all required permission are granted.
            if (!PermissionUtils.arePermissionsGranted(context)) {
                // The return sends no reply, so a client whose request arrives before the
                // permissions are granted gets no response at all.
                AppLogger.w(TAG, "handleMessage", "doesn't have mandatory permission, ignore request")
                return
            }

            // A message id that matches none of these branches is dropped without a reply.
            when (msg.what) {
                SUPPORTED_API_LIST.REQUEST_ID -> {
                    val bundle = PluginDataManager.getSupportedApiList()
                    sendResult(msg.replyTo, SUPPORTED_API_LIST.RESPONSE_ID, bundle)
                }

                INSTALLED_PLUGIN_LIST.REQUEST_ID -> {
                    val installedAppList = PluginDataManager.getInstalledPluginList(
                            context, callingPackageSet
                    )
                    // Tips support is set on the list before the bundle is built, so the values it
                    // sets are included in the bundle that is sent.
                    PluginDataManager.setTipsSupport(context, installedAppList, launchHistoryTracker)
                    val bundle = PluginDataManager.createBundleToSend(installedAppList)
                    sendResult(msg.replyTo, INSTALLED_PLUGIN_LIST.RESPONSE_ID, bundle)
                }

                RUNTIME_UPDATE_CHECK.REQUEST_ID -> {
                    val data = msg.data
                    // This must run before startRuntimeUpdateCheck, which reads the
                    // requestPackages field that this call fills in.
                    setPackagesToUpdateCheck(data)
                    startRuntimeUpdateCheck(msg.replyTo)
                }

                GET_GW_URL_INFO.REQUEST_ID -> {
                    val urlInfo = GWConfiguration.getURLInfoString(context)
                    // The reply carries the URL info string under the "result" key.
                    val bundle = Bundle()
                    bundle.putString("result", urlInfo)
                    sendResult(msg.replyTo, GET_GW_URL_INFO.RESPONSE_ID, bundle)
                }

                PLUGIN_REMOVE_REQUEST.REQUEST_ID -> {
                    handlePluginRemoveRequest(msg, callingPackageSet)
                }

                DEVICE_REMOVE_REQUEST.REQUEST_ID -> {
                    handleDeviceRemoveRequest(msg, callingPackageSet)
                }
            }
        }
    }

    /**
     * Get calling packages set from the message.
     *
     * Collects the "from" value of the message data, if it belongs to the sendingUid, together with all package names
     * of the message's sendingUid, so that they can be verified at once at upper layer.
     */
    private fun getCallingPackageSet(message: Message): Set<String> {
        // A "from" value is accepted only if it is one of the packages of the sending uid. For
        // example, with uid packages {A, B} and from = "A", the result is {A, B}. With from = "X",
        // "X" is left out and the result is still {A, B}.
        val data = message.data
        val packageSet = HashSet<String>()
        val from = data?.getString("from", null)
        if (from?.isNotEmpty() == true &&
                packageManager.getPackagesForUid(message.sendingUid)?.contains(from) == true) {
            AppLogger.i(TAG, "getCallingPackageSet", "has from value : $from")
            packageSet.add(from)
        }

        // get more information from sendingUid.
        runCatching {
            val temp = packageManager.getPackagesForUid(message.sendingUid)
            temp?.let { packageSet.addAll(it) }
            AppLogger.i(TAG, "getCallingPackageSet", "get package set from message.sendingUid : $packageSet")
        }.onFailure { error ->
            AppLogger.e(TAG, "getCallingPackageSet", "can't get the calling packages from uid, ", error)
        }
        return packageSet
    }

    /**
     * Remove device entry with related components.
     */
    private fun handleDeviceRemoveRequest(msg: Message, callingPackageSet: Set<String>) {
        // An unregistered caller is ignored silently, with no response message.
        if (!isRequestedFromWearableManager(callingPackageSet)) return

        // remove device entry and related information.
        val addressList = msg.data.getStringArray("remove_device_list")
        val removeCandidatePackages = removeDeviceProcess(addressList)
        AppLogger.i(
            TAG,
            "handleDeviceRemoveRequest",
            "addressList : ${addressList.contentToString()} removeCandidatePackages : $removeCandidatePackages"
        )

        // only the plugins which are not used by other devices are removed.
        val clearCandidatePackages = pluginUsageTracker.getNotUsedPluginAfterRemoveDevice(removeCandidatePackages)
        removePluginInternal(clearCandidatePackages.toTypedArray())
        val bundle = Bundle()
        bundle.putBoolean("result", true)
        // The reply is always true, even when no plugin was left to remove and
        // removePluginInternal returned false.
        sendResult(msg.replyTo, DEVICE_REMOVE_REQUEST.RESPONSE_ID, bundle)
    }

    /**
     * Handles plugin run-time remove request, received from wearable manager.
     * This remove the plugin packages.
     */
    private fun handlePluginRemoveRequest(msg: Message, callingPackageSet: Set<String>) {
        if (!isRequestedFromWearableManager(callingPackageSet)) return

        // A missing key becomes an empty array, so the reply result is false and nothing is
        // removed.
        val removePackageList = msg.data.getStringArray("remove_package_list") ?: arrayOf()
        val result = removePluginInternal(removePackageList)
        val bundle = Bundle()
        bundle.putBoolean("result", result)
        sendResult(msg.replyTo, PLUGIN_REMOVE_REQUEST.RESPONSE_ID, bundle)
    }

    /**
     * Returns true as soon as any registered package appears in the caller's set. An empty
     * registry always gives false, so every removal request is refused.
     */
    private fun isRequestedFromWearableManager(callingPackageSet: Set<String>): Boolean {
        // check the calling packages are included in registered packages
        val registeredPackages = RuleRepository.registeredPackages.keys
        if (registeredPackages.isEmpty()) return false

        for (registeredPackage in registeredPackages) {
            if (callingPackageSet.contains(registeredPackage)) {
                return true
            }
        }
        return false
    }

    /**
     * Removes device entries with related information and returns the plugin packages
     * used by the removed devices.
     */
    private fun removeDeviceProcess(addressList: Array<String>?): Set<String> {
        // The LinkedHashSet drops a package used by several removed addresses, so it is cleared
        // and removed only once, and keeps the order the packages were found in.
        val removeCandidatePackages = LinkedHashSet<String>()
        AppLogger.i(TAG, "removeDeviceProcess", "addressList : ${addressList.contentToString()}")
        addressList?.forEach { address ->
            // get package name of the device before removing it.
            val registryData = RegistryDbManagerWithProvider
                    .queryDeviceByDeviceIdRegistryData(context, address)
            // The package name has to be read before the registry row is deleted below, since the
            // lookup would find nothing afterwards.
            registryData?.let { removeCandidatePackages.add(it.packagename) }

            // unbond bluetooth
            val device = BluetoothApiUtil.getBluetoothDevice(address)
            // The bond is removed for every address, whether or not a registry entry was found.
            BluetoothApiUtil.removeBond(device)

            // delete device entry
            RegistryDbManagerWithProvider.deleteDeviceRegistryDataDeviceID(context, address)

            // remove launch history
            launchHistoryTracker.removeLaunchHistory(address)
        }

        // clear last accessed info of the related packages.
        removeCandidatePackages.forEach { packageName ->
            pluginUsageTracker.clearLastAccessedInfo(packageName)
        }
        return removeCandidatePackages
    }

    /**
     * Request plugin app to be removed.
     *
     * The removal is requested through watch manager stub if it's available.
     * Otherwise, the plugin removal is scheduled.
     */
    private fun removePluginInternal(packageList: Array<String>): Boolean {
        // This check runs before the empty-list check, so the stub support flag is logged even
        // when nothing will be removed.
        val stubRemoveSupported = PlatformPackageUtils.checkPackageDefinedPermission(context,
                "com.samsung.android.app.watchmanagerstub",
                "com.samsung.android.app.watchmanagerstub.permission.UNINSTALL_PACKAGE_FROM_TUHM"
        )
        AppLogger.i(TAG, "removePluginInternal",
                "stubRemoveSupported : $stubRemoveSupported " +
                        "packageList : ${packageList.contentToString()}"
        )

        // An empty list returns false before any app info is removed or any broadcast or schedule
        // is made.
        if (packageList.isEmpty()) return false

        // remove app info
        for (packageName in packageList) {
            // Usage info is removed for every package before removal is requested, whichever path
            // is taken below.
            pluginUsageTracker.removeAppInfo(packageName)
        }

        if (stubRemoveSupported) {
            // send remove request to the stub.
            val intent = Intent("android.samsung.watchmanagerstub.UNINSTALL_PACKAGE_FROM_TUHM")
            // Setting the package makes the broadcast go only to the stub app. The whole package
            // array goes in one extra.
            intent.setPackage("com.samsung.android.app.watchmanagerstub")
            intent.putExtra("package_name", packageList)
            sendBroadcast(intent)
        } else {
            // schedule the remove request.
            PackageRemoveScheduler.schedule(packageList)
        }
        return true
    }

    /**
     * With a null messenger nothing is sent. Send failures, such as a client that has already
     * died, are logged and swallowed so that the handler keeps running.
     */
    private fun sendResult(messenger: Messenger?, msgId: Int, data: Bundle) {
        AppLogger.i(TAG, "sendResult", "messenger : $messenger")
        runCatching {
            // Message.obtain takes the message from the framework's pool, and the bundle becomes
            // its data.
            val message = Message.obtain(null, msgId)
            message.data = data
            messenger?.send(message)
        }.onFailure { error ->
            AppLogger.e(TAG, "sendResult", "error : ", error)
        }
    }

    /**
     * Packages to check for runtime update.
     */
    private var requestPackages: ArrayList<String>? = null

    private fun setPackagesToUpdateCheck(data: Bundle) {
        // "request_package" is checked first, so "target_address" is used only when that key is
        // absent.
        if (data.containsKey("request_package")) {
            // request to check update for specific packages
            val packageList = data.getStringArray("request_package")
            // A null array leaves requestPackages as it was.
            packageList?.also {
                AppLogger.i(TAG, "setPackagesToUpdateCheck",
                        "parameter : request_package, packageList : ${packageList.contentToString()}")
                requestPackages = ArrayList(packageList.toList())
            }
        } else if (data.containsKey("target_address")) {
            // request to check update for the packages of a device
            requestPackages = ArrayList()
            requestPackages?.add("com.samsung.android.app.watchmanager")
            val targetAddress = data.getString("target_address")
            val deviceRegistryData = RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(context, targetAddress)

            AppLogger.i(TAG, "setPackagesToUpdateCheck",
                    "parameter : target_address, device exists : $deviceRegistryData"
            )
            if (deviceRegistryData != null) {
                requestPackages?.add(deviceRegistryData.packagename)
                // The device's fixed name is reduced to a simple Bluetooth name to find its rule.
                // A missing rule gives DeviceType.UNKNOWN, which never adds the extra package.
                val simpleBTName = BluetoothApiUtil.getSimpleBTNameByName(deviceRegistryData.deviceFixedName)
                val budsInfo = RuleRepository.findRule(simpleBTName)
                val deviceType = budsInfo?.wearableDetailType ?: DeviceType.UNKNOWN
                val isNeedGMS: Boolean = deviceType == DeviceType.WEAR_OS_WATCH
                val isChinaModel: Boolean = GoogleRequirementUtils.isChinaEdition(context)
                AppLogger.i(TAG, "setPackagesToUpdateCheck",
                        "parameter : target_address, isNeedGMS : $isNeedGMS " +
                                "isChinaModel : $isChinaModel"
                )
                // Both conditions are needed. For example, a WEAR_OS_WATCH device on a non-China
                // edition gets only the manager and device packages, while the same device on a
                // China edition also gets this third package.
                if (isNeedGMS && isChinaModel) {
                    requestPackages?.add("com.google.android.wearable.app.cn")
                }
            }
        }
    }

    /**
     * Checks update status of the requested packages and sends the result to the messenger.
     */
    private var updateManager: UpdateManager? = null

    private fun startRuntimeUpdateCheck(messenger: Messenger?) {
        AppLogger.i(TAG, "startRuntimeUpdateCheck", "RUNTIME_UPDATE_CHECK, " +
                "messenger : $messenger mRequestPackages : $requestPackages")
        // A null or empty list is answered at once with the result for null, and no update check
        // is started.
        if (requestPackages.isNullOrEmpty()) {
            sendResult(messenger, RUNTIME_UPDATE_CHECK.RESPONSE_ID,
                    PluginDataManager.getRuntimeUpdateCheckResult(null))
            return
        }

        updateManager?.release()
        // Each callback sends one reply to the messenger captured for this request and then
        // releases the manager. On failure the result is built from null. On success it is built
        // from requestPackages as the field stands when the callback runs.
        updateManager = UpdateManager(context, object : UpdateManager.IUpdateManagerCallback {
            override fun onUpdateCheckFail(type: FailDialogHelper.FailType?, btAddress: String?) {
                AppLogger.i(TAG, "onUpdateCheckFail", "starts..")
                sendResult(messenger, RUNTIME_UPDATE_CHECK.RESPONSE_ID,
                        PluginDataManager.getRuntimeUpdateCheckResult(null))
                updateManager?.release()
            }

            override fun onUpdateAvailable(totalUpdateAppSize: Int, btAddress: String?) {
                AppLogger.i(TAG, "onUpdateAvailable", "starts..")
                sendResult(messenger, RUNTIME_UPDATE_CHECK.RESPONSE_ID,
                        PluginDataManager.getRuntimeUpdateCheckResult(requestPackages))
                updateManager?.release()
            }

            override fun onUpdateUnAvailable() {
                AppLogger.i(TAG, "onUpdateUnAvailable", "starts..")
                sendResult(
                    messenger,
                    RUNTIME_UPDATE_CHECK.RESPONSE_ID,
                    PluginDataManager.getRuntimeUpdateCheckResult(requestPackages)
                )
                updateManager?.release()
            }

            // No reply is sent here; the client is answered only by the three callbacks above.
            override fun onUpdateCheckDone(packageCount: Int) {}
        }, false)
        updateManager?.startRuntimeUpdateChecking(requestPackages)
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.d(TAG, "onCreate")
        // The service itself serves as the context for all the registry, permission and update
        // calls.
        context = this
    }

    override fun onBind(intent: Intent): IBinder? {
        val targetPackage = intent.getPackage()
        AppLogger.d(TAG, "onBind : $targetPackage")
        // Every bind returns a new Messenger over the same handler, so all clients share one
        // message queue. The intent's package is only logged.
        return Messenger(mMessageHandler).binder
    }

    companion object {
        private val TAG = PluginInfoProvideService::class.simpleName
    }
}
