/*
 * Wraps CompanionDeviceManager association for one Bluetooth address as a permission step of
 * setup. requestCDMUnifiedPermissions asks the system to associate that address. When the device
 * is found, the system chooser is started from the fragment with SELECT_DEVICE_REQUEST_CODE, and
 * handleCDMResult turns a result code into onSuccess or onCancel. checkSupportUnifiedPermission
 * decides whether this flow applies, while disassociate and hasCompanionDevice undo and inspect
 * the association by the same address string.
 */
package com.samsung.android.app.watchmanager.setupwizard.permission

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.app.Activity
import android.companion.AssociationRequest
import android.companion.BluetoothDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.IntentSender
import android.os.Build
import androidx.fragment.app.Fragment
import com.samsung.android.app.global.utils.PlatformUtils

internal object CDMUnifiedPermissionHelper {
    private const val TAG = "CDMUnifiedPermissionHelper"

    /**
     * Request code used to start the CDM device selection for Unified Permission
     */
    const val SELECT_DEVICE_REQUEST_CODE = 7002

    /**
     * Equals 32. On Samsung devices checkSupportUnifiedPermission needs this level, not just S
     * (31), to pass.
     */
    private const val S_V2 = 31 + 1

    /**
     * Request Unified Permission by associating the device through [CompanionDeviceManager]
     */
    @JvmStatic
    fun requestCDMUnifiedPermissions(fragment: Fragment?, btAddress: String?, callback: ICDMUnifiedPermissionCallback) {
        AppLogger.i(TAG, "requestCDMUnifiedPermissions() starts.. btAddress : $btAddress")
        // A null address or SDK below S returns without touching the callback, so the caller gets
        // neither onSuccess nor onCancel.
        if (btAddress != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val cdmCallback = object : CompanionDeviceManager.Callback() {
                override fun onDeviceFound(intentSender: IntentSender) {
                    AppLogger.i(TAG, "onDeviceFound")
                    // A null fragment skips the chooser. An exception while starting it is only
                    // printed, and the callback is not told.
                    try {
                        fragment?.startIntentSenderForResult(
                            intentSender,
                            SELECT_DEVICE_REQUEST_CODE, null, 0, 0, 0, null
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // An association failure reports onCancel directly, without going through
                // handleCDMResult.
                override fun onFailure(error: CharSequence?) {
                    AppLogger.i(TAG, "onFailure() $error")
                    callback.onCancel()
                }
            }

            (fragment?.activity?.getSystemService(Context.COMPANION_DEVICE_SERVICE) as? CompanionDeviceManager)?.let {
                // setSingleDevice(true) together with the address filter limits the request to the
                // one device at btAddress.
                val request = AssociationRequest.Builder().apply {
                    setSingleDevice(true)
                    addDeviceFilter(BluetoothDeviceFilter.Builder().setAddress(btAddress).build())
                }
                // WatchDeviceProfile works on the builder, so this call must stay after the filter
                // setup and before build().
                WatchDeviceProfile.configureRequest(request)
                // A null fragment, activity or service skips this call, again leaving the callback
                // unused.
                it.associate(request.build(), cdmCallback, null)
            }
        }
    }

    interface ICDMUnifiedPermissionCallback {
        fun onSuccess()
        fun onCancel()
    }

    /**
     * Get the [CompanionDeviceManager] v2 is supported or not
     */
    @JvmStatic
    fun checkSupportUnifiedPermission(): Boolean {
        val sdkVer = Build.VERSION.SDK_INT
        // For example, SDK 31 gives true on a non-Samsung device and false on a Samsung device.
        // SDK 32 gives true on either, and SDK 30 gives false.
        val supportUnifiedPermission =
            sdkVer >= Build.VERSION_CODES.S && (!PlatformUtils.isSamsungDevice() || sdkVer >= S_V2)
        AppLogger.i(TAG, "checkSupportUnifiedPermission() sdk ver : $sdkVer result : $supportUnifiedPermission")
        return supportUnifiedPermission
    }

    /**
     * Handle [CompanionDeviceManager] callback event
     */
    @JvmStatic
    fun handleCDMResult(resultCode: Int, callback: ICDMUnifiedPermissionCallback) {
        // Any code other than RESULT_OK, including RESULT_CANCELED, counts as a cancel.
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess()
        } else {
            callback.onCancel()
        }
    }

    /**
     * Deassociate from the [CompanionDeviceManager]
     */
    @JvmStatic
    fun disassociate(fragment: Fragment?, btAddress: String?) {
        // Does nothing for a null address or SDK below S. Exceptions from disassociate are
        // printed, not thrown.
        if (btAddress != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val cdm =
                (fragment?.activity?.getSystemService(Context.COMPANION_DEVICE_SERVICE) as? CompanionDeviceManager)

            cdm?.let {
                try {
                    it.disassociate(btAddress)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Whether the given address is associated with the [CompanionDeviceManager]
     */
    @JvmStatic
    fun hasCompanionDevice(fragment: Fragment?, address: String?): Boolean {
        val cdm =
            (fragment?.activity?.getSystemService(Context.COMPANION_DEVICE_SERVICE) as? CompanionDeviceManager)

        var isAssociated = false

        cdm?.let {
            for (association in it.associations) {
                // The address strings are compared exactly, so case must match the stored
                // association. A null address always gives false.
                if (address != null && address == association) {
                    isAssociated = true
                    break
                }
            }
        }

        AppLogger.i(TAG, "hasCompanionDevice() associated ? : $isAssociated")
        return isAssociated
    }
}
