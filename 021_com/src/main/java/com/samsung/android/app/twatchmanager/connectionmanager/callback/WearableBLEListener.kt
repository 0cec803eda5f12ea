/*
 * Reports completion of a wearable BLE operation as a success flag plus a Reason, which names the
 * failure cause or the kind of success reached.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.callback

interface WearableBLEListener {
    enum class Reason {
        NONE,
        SERVICE_BINDING_FAIL,
        NULL_POINTER,
        BLE_CONNECTION_FAIL,
        UUID_NOT_FOUND,
        BLUETOOTH_STATE_ERROR,
        BLE_DISCONNECTION,
        MODE_CHANGE_FAIL,
        POPUP_FAIL,
        USER_ACTION_VERIFIED,
        POPUP_RESET_ONLY_SUCCESS,
        POPUP_SUCCESS
    }

    fun onComplete(isSuccess: Boolean, reason: Reason)
}
