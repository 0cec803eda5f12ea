/*
 * Sorts the launch intent data exposed by LaunchIntentRepository into a single ConnectionType,
 * which init stores in a field. Every is-query just compares that field with one value, so each
 * returns false until init runs. The when in init tests sources in a fixed priority and stops at
 * the first match. Easy pairing is considered only when that pass leaves the type at NONE.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.domain

import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository

class ConnectionRequestCheckerImpl constructor(private var repository: LaunchIntentRepository) : ConnectionRequestChecker {

    /**
     * NONE until init assigns a type.
     */
    private var connectionType: ConnectionType = ConnectionType.NONE

    override fun init() {
        val isPluginIntent = repository.isFromPlugin
        // Branch order is the priority. For example, an intent carrying both stub extras and the
        // external-app flag becomes STUB.
        when {
            repository.action == "com.samsung.android.app.watchmanager.ACTION_RESUME_CONNECTION_AFTER_PROCESS_KILL" -> {
                connectionType = ConnectionType.CONNECTION_AFTER_PROCESS_KILL
            }
            repository.modelName.isNotEmpty() && repository.deviceAddressFromStub.isNotEmpty() -> {
                connectionType = ConnectionType.STUB
            }
            repository.isFromExternalApplication -> {
                connectionType = ConnectionType.EXTERNAL_APP
            }
            repository.connectedWearableId.isNotEmpty() -> {
                connectionType = ConnectionType.DISCONNECTION_NOTIFICATION
            }
            repository.hasNFCExtra() -> {
                connectionType = ConnectionType.NFC
            }
            // With no device address, or for a plugin launch, only the switching flag sets a type;
            // otherwise the type stays NONE and the URI check below runs.
            repository.deviceAddress.isNullOrEmpty() || isPluginIntent -> {
                if (repository.isForSwitching) {
                    connectionType = ConnectionType.SWITCHING
                }
            }
            else -> {
                // This is reached only when a device address is present, the launch is not from a
                // plugin and no earlier branch matched, so that case is also treated as NFC.
                connectionType = ConnectionType.NFC
            }
        }

        // Runs only when the when left NONE, for example a plugin launch that is not for
        // switching. Both the scheme and the host must match.
        if (connectionType == ConnectionType.NONE) {
            repository.dataUri?.let { uri ->
                if (uri.scheme == "galaxywearable" && uri.host == "bixby.searching.wearable.device") {
                    connectionType = ConnectionType.EASY_PAIRING
                }
            }
        }
    }

    override fun isDisconnectionNotification(): Boolean {
        return connectionType == ConnectionType.DISCONNECTION_NOTIFICATION
    }

    override fun isEasyPairing(): Boolean {
        return connectionType == ConnectionType.EASY_PAIRING
    }

    override fun isExternalApp(): Boolean {
        return connectionType == ConnectionType.EXTERNAL_APP
    }

    override fun isNFC(): Boolean {
        return connectionType == ConnectionType.NFC
    }

    override fun isReConnectionAfterProcessKill(): Boolean {
        return connectionType == ConnectionType.CONNECTION_AFTER_PROCESS_KILL
    }

    override fun isStub(): Boolean {
        return connectionType == ConnectionType.STUB
    }

    override fun isSwitching(): Boolean {
        return connectionType == ConnectionType.SWITCHING
    }

    enum class ConnectionType {
        NONE,
        CONNECTION_AFTER_PROCESS_KILL,
        STUB,
        NFC,
        DISCONNECTION_NOTIFICATION,
        EXTERNAL_APP,
        SWITCHING,
        EASY_PAIRING
    }

}
