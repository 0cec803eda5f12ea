/*
 * Callbacks for GATT connection and disconnection, service discovery, onCCCSet, and data received
 * or sent.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.callback

import android.bluetooth.BluetoothGatt

interface GattCallback {
    fun onGattConnected(gatt: BluetoothGatt)
    fun onGattDisconnected()
    fun onGattServiceDiscovered()
    fun onCCCSet()
    fun onGattDataReceived(rawData: ByteArray?)
    fun onGattDataSent(status: Int)
}
