/*
 * Binds to the plugin switch service of each installed standalone package and exchanges status,
 * enable and disable messages with it over Android Messenger IPC. bindAllSupportSwitchConnection
 * resolves an explicit service intent for each package and binds to it. onServiceConnected stores
 * that package's Messenger in senderMap and sends a status request at once. Every request carries
 * replyTo set to a local Messenger, so responses reach IncomingHandler. IncomingHandler posts a
 * PluginEvent on the default EventBus and, for the three response codes, calls mCallback if it is
 * set. senderMap is the shared record of connected packages, and enable, disable and the bound
 * checks act only on packages in it, so binding must come first.
 */
package com.samsung.android.app.twatchmanager.packagecontroller

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.twatchmanager.packagecontroller.event.PluginEvent
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils

import com.samsung.android.app.twatchmanager.rules.RuleRepository

import org.greenrobot.eventbus.EventBus

import java.util.HashMap

@Suppress("unused")
class PluginMessenger {
    /**
     * Null only with the no-argument constructor; convertImplicitToExplicitIntent then returns
     * null, so nothing is ever bound.
     */
    private var context: Context? = null
    /**
     * Maps a package name to the Messenger of its connected service. An entry exists only between
     * onServiceConnected and onServiceDisconnected.
     */
    private val senderMap = HashMap<String, Messenger>()
    /**
     * Set as replyTo on every outgoing message, so the plugin's responses reach IncomingHandler.
     * It stays null with the no-argument constructor.
     */
    private var receiver: Messenger? = null
    private var mCallback: PluginCallback? = null

    /**
     * Handler() with no Looper argument uses the creating thread's Looper, so responses are
     * handled on the thread that built this PluginMessenger.
     */
    class IncomingHandler(private val messenger: PluginMessenger) : Handler() {
        override fun handleMessage(msg: Message) {
            AppLogger.d(TAG + ":I", "handleMessage - $msg")

            try {
                // Every message, even one with an unknown code, is posted first, with what, arg1
                // and arg2 passed through unchanged.
                val pluginEvent = PluginEvent(msg.what, msg.arg1, msg.arg2)
                EventBus.getDefault().post(pluginEvent)

                when (msg.what) {
                    PluginMessage.STATUS_RESP -> {
                        AppLogger.d(TAG + ":I", "STATUS_RESP - " + msg.arg1 + " | " + msg.arg2)
                        // The callback always gets an empty package name and true. arg1 and arg2
                        // reach only the log and the posted event.
                        if (messenger.mCallback != null) messenger.mCallback!!.onStatus("", true)
                    }

                    PluginMessage.ENABLE_RESP -> {
                        AppLogger.d(TAG + ":I", "ENABLE_RESP - " + msg.arg1 + " | " + msg.arg2)
                        if (messenger.mCallback != null) messenger.mCallback!!.onCompleteEnable("", true)
                    }

                    PluginMessage.DISABLE_RESP -> {
                        AppLogger.d(TAG + ":I", "DISABLE_RESP - " + msg.arg1 + " | " + msg.arg2)
                        if (messenger.mCallback != null) messenger.mCallback!!.onCompleteDisable("", true)
                    }

                    else -> super.handleMessage(msg)
                }
            } catch (e: Exception) {
                // Any exception from posting or from the callback is printed and swallowed, so the
                // handler keeps processing later messages.
                e.printStackTrace()
            }
        }

        companion object {
            private val TAG = PluginMessenger::class.java.simpleName
        }
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            // The connected component's package equals the requested name, because
            // convertImplicitToExplicitIntent matched on it, so isBound finds this entry.
            senderMap[componentName.packageName] = Messenger(service)
            AppLogger.i(TAG, "onServiceConnected : " + componentName.packageName)

            // Each new connection is queried for its status right away, before any enable or
            // disable request.
            sendMessageToPackage(componentName.packageName, PluginMessage.STATUS_REQ)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // Removing the entry makes isBound false, so a later bind call will bind this package
            // again.
            senderMap.remove(componentName.packageName)
            AppLogger.i(TAG, "onServiceDisconnected : " + componentName.packageName)
        }
    }

    constructor(context: Context) {
        this.context = context
        receiver = Messenger(IncomingHandler(this))
    }

    constructor()

    private fun bindServiceToPlugin(packageName: String) {
        AppLogger.i(TAG, "bindServiceToPackage : " + packageName)

        // Only connected packages are skipped. A bind still waiting for onServiceConnected is not
        // recorded, so a repeat call in that window requests another bind.
        if (!isBound(packageName)) {
            AppLogger.d(TAG, "bindServiceToPackage : $packageName - request bind")

            // If no matching service is found, or context is null, nothing is bound and the caller
            // is not told.
            convertImplicitToExplicitIntent(packageName, Intent(PLUGIN_SWITCH_SERVICE)
            )?.also { explicitIntent ->
                context?.let { context ->
                    context.bindService(
                        explicitIntent,
                        serviceConnection,
                        Context.BIND_AUTO_CREATE
                    )
                }
            }
        }
    }

    private fun convertImplicitToExplicitIntent(packageName: String, implicitIntent: Intent): Intent? {
        AppLogger.v(TAG, "convertImplicitToExplicitIntent")
        if (context == null) {
            AppLogger.e(TAG, "context == null")
            return null
        }

        val packageManager: PackageManager? = context?.packageManager
        val resolveInfo =
            packageManager?.queryIntentServices(implicitIntent, 0)

        if (resolveInfo == null) {
            AppLogger.e(TAG, "resolveInfo == null")
            return null
        } else if (resolveInfo.isEmpty()) {
            AppLogger.e(TAG, "resolveInfo size is ${resolveInfo.size}")
            return null
        }

        // Takes the first resolved service from the requested package. For example, if the action
        // resolves in packages A and B and packageName is B, the intent targets B's service class.
        val serviceInfo = resolveInfo.find {
            it.serviceInfo.packageName == packageName
        }

        return if (serviceInfo != null) {
            // The copy keeps the action, and setting the component makes the intent explicit.
            val intent = Intent(implicitIntent)
            val component = ComponentName(
                serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name
            )
            intent.component = component

            AppLogger.d(TAG, "convertImplicitToExplicitIntent - ${intent.component}")
            intent
        } else {
            null
        }
    }

    private fun getExistingStandalonePackages(): Set<String> {
        val existPackageSet: MutableSet<String> = hashSetOf()
        // Only installed packages from this list are returned, so an empty list gives an empty
        // set.
        val standAloneAppPackageList = RuleRepository.standalonePackages

        for (packages in standAloneAppPackageList) {
            // Installation is checked with GlobalData.appContext rather than this instance's
            // context.
            if (PlatformPackageUtils.existPackage(GlobalData.appContext, packages)) {
                existPackageSet.add(packages)
            }
        }
        AppLogger.i(TAG, "getStandAloneExistPackageSet", "added - $existPackageSet")

        return existPackageSet
    }

    /**
     * The installed set is recomputed on each read. If no standalone package is installed, the
     * result is true.
     */
    val isBoundAllComponentSwitchPackages: Boolean
        get() {
            val standAloneExistPackageSet = getExistingStandalonePackages()
            return isBoundAllComponentSwitchPackages(standAloneExistPackageSet)
        }
    /**
     * Whether binding packages that already support connections only
     */
    private fun isBound(packageName: String): Boolean {
        return senderMap[packageName] != null
    }

    fun bindAllSupportSwitchConnection() {
        val standAloneExistPackageSet = getExistingStandalonePackages()
        bindAllSupportSwitchConnection(standAloneExistPackageSet)
    }

    fun disablePackageComponents(packageName: String) {
        AppLogger.d(TAG, "disablePackageComponents : ${senderMap.size} - $packageName")

        // A request for a package that is not connected is dropped without a message.
        if (isBound(packageName)) {
            sendMessageToPackage(packageName, PluginMessage.DISABLE_REQ)
        }
    }

    fun enablePackageComponents(packageName: String) {
        AppLogger.d(TAG, "enablePackageComponents : ${senderMap.size} - $packageName")

        if (isBound(packageName)) {
            sendMessageToPackage(packageName, PluginMessage.ENABLE_REQ)
        }
    }

    // check whether all the given packages are bound
    fun isBoundAllComponentSwitchPackages(packageList: Set<String>): Boolean {
        // Starts true, so an empty set gives true. Once a package is unbound the result stays
        // false; for example, {A bound, B unbound, C bound} logs true, false, false.
        var result = true
        for (packageName in packageList) {
            result = if (result) isBound(packageName) else result
            AppLogger.d(TAG, "isBoundAllComponentSwitchPackages : $packageName - $result")
        }

        return result
    }

    /**
     * Binding packages that already support connections only
     * @param bindPackageSet packages added to bind
     */
    fun bindAllSupportSwitchConnection(bindPackageSet: Set<String>) {
        AppLogger.i(TAG, "bindAllSupportSwitchConnection", "bindPackageSet : $bindPackageSet")
        for (packageName in bindPackageSet) {
            // Binding is asynchronous, so a package counts as bound only after onServiceConnected
            // runs.
            bindServiceToPlugin(packageName)
        }
    }

    private fun sendMessageToPackage(packageName: String, what: Int, arg1: Int = 0, arg2: Int = 0) {
        val message = Message.obtain(null, what, arg1, arg2)
        try {
            message.replyTo = receiver
            // A package without a Messenger is skipped silently, and the log line below is written
            // either way.
            senderMap[packageName]?.let { messenger ->
                messenger.send(message)
            }

            AppLogger.d(TAG, "sendMessageToPackage - $packageName -> $what")
        } catch (e: RemoteException) {
            // The exception is printed and not rethrown, and the package's entry stays in
            // senderMap until onServiceDisconnected.
            e.printStackTrace()
        }
    }

    companion object {
        private val TAG = PluginMessenger::class.java.simpleName
        private const val PLUGIN_SWITCH_SERVICE = "com.samsung.android.app.watchmanager.PLUGIN_SWITCH_SERVICE"
        /**
         * Created on the first getInstance call. Later calls return it and ignore the context they
         * pass.
         */
        private var instance: PluginMessenger? = null

        fun getInstance(context: Context): PluginMessenger {
            if (instance == null) {
                instance = PluginMessenger(context)
            }
            return instance!!
        }
    }
}
