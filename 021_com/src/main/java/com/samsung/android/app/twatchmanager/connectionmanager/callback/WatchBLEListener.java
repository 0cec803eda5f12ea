/*
 * Listener called when a watch BLE operation completes, with a success flag and a Reason value
 * naming the outcome or failure cause.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.callback;

public interface WatchBLEListener {
    enum Reason {
        NONE,
        SERVICE_BINDING_FAIL,
        NULL_POINTER,
        BLE_CONNECTION_FAIL,
        UUID_NOT_FOUND,
        BLUETOOTH_STATE_ERROR,
        COMMUNICATION_ERROR,
        ACTION_ERROR,
        MODE_CHANGE_SUCCESS,
        ACTION_CHANGE_SUCCESS,
        BLE_DISCONNECTION
    }
    void onComplete(boolean success, Reason reason);
}
