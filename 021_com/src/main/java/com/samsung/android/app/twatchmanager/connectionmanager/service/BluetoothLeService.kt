/*
 * Runs a single BLE GATT client connection inside a bound service and relays its events to one
 * GattCallback. A client binds, gets the instance through LocalBinder, calls initialize with its
 * callback, then calls requestBLEConnect. On connection the service requests a 512-byte MTU, and
 * the MTU reply starts service discovery. Once discovery succeeds and is reported, the client can
 * write characteristics and receive notified data. A disconnect that arrives before any connection
 * succeeded triggers a reconnect up to MAX_RETRY_COUNT times, using the state that initValues
 * resets.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.service

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import com.samsung.android.app.twatchmanager.connectionmanager.callback.GattCallback
private const val TAG = "BluetoothLeService"

class BluetoothLeService : Service() {

    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothAdapter: BluetoothAdapter? = null

    /**
     * The current connection; replaced on every connectGatt and set to null by close.
     */
    private var gattClient: BluetoothGatt? = null

    /**
     * Kept so the retry path in onConnectionStateChange can reconnect to the same device.
     */
    private var requestedDevice: BluetoothDevice? = null

    private var gattCallback: GattCallback? = null

    private var isAutoConnect: Boolean = false
    /**
     * Set once a connection succeeds; from then on every disconnect is reported to the callback
     * instead of retried.
     */
    private var hasConnectedHistory: Boolean = false
    private var retryCount: Int = 0

    private val gattClientCallback: BluetoothGattCallback = object : BluetoothGattCallback() {

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    gattCallback?.onGattConnected(gatt)
                    AppLogger.i(TAG, "onConnectionStateChange:Client", "connected!")
                    // The MTU reply arrives in onMtuChanged, which continues the setup by starting
                    // service discovery.
                    AppLogger.i(TAG, "onConnectionStateChange:Client", "requestMtu : ${gattClient?.requestMtu(MAX_MTU_SIZE)}")
                    hasConnectedHistory = true
                }

                BluetoothProfile.STATE_DISCONNECTED -> {
                    if (!hasConnectedHistory) {
                        // Example: retryCount starts at 0, so the first two early disconnects
                        // reconnect with counts 1 and 2. The third fails the 2 < 2 test and is
                        // reported, so at most three connection attempts are made.
                        if ((retryCount < MAX_RETRY_COUNT) && (null != requestedDevice)) {
                            retryCount++
                            AppLogger.d(TAG, "onConnectionStateChange:Client", "retry : $retryCount")
                            connectGatt(requestedDevice!!)
                            return
                        } else {
                            AppLogger.d(TAG, "onConnectionStateChange:Client", "fail : $MAX_RETRY_COUNT")
                        }
                    }
                    gattCallback?.onGattDisconnected()
                    AppLogger.i(TAG, "onConnectionStateChange:Client", "disconnected!")
                }

                else -> {
                    // do nothing
                }
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            AppLogger.i(TAG, "onMtuChanged:Client", ("mtu : " + mtu + " ,status : " + status))
            // Discovery starts whatever MTU status was reported, so a rejected MTU request still
            // leads to onServicesDiscovered.
            AppLogger.i(TAG, "onMtuChanged:Client", "discoverServices : ${gattClient?.discoverServices()}")
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                gattCallback?.onGattServiceDiscovered()
                AppLogger.i(TAG, "onServicesDiscovered:Client", " GATT_SUCCESS")
            } else {
                // A failed discovery is only logged; the callback is not told.
                AppLogger.v(TAG, "onServicesDiscovered:Client", "status = $status")
            }
        }

        // interface for Android 13 or above
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, rawData: ByteArray) {
            AppLogger.i(TAG, "onCharacteristicChanged:Client", "receive size: " + rawData.size)
            gattCallback?.onGattDataReceived(rawData)
        }

        // interface for Android 12 or below
        @Suppress("Deprecation")
        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
            // With this guard, only the ByteArray overload forwards data on Android 13 and later.
            if (Build.VERSION_CODES.TIRAMISU > Build.VERSION.SDK_INT) {
                val rawData: ByteArray? = characteristic?.value
                if (null != rawData) {
                    AppLogger.i(TAG, "onCharacteristicChanged:Client", "under T OS receive size: " + rawData.size)
                    gattCallback?.onGattDataReceived(rawData)
                }
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic, status: Int) {
            AppLogger.i(TAG, "onCharacteristicWrite:Client", "status : $status")
            gattCallback?.onGattDataSent(status)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                AppLogger.i(TAG, "onDescriptorWrite:Client", "GATT_SUCCESS")
                // Any successful descriptor write is reported as onCCCSet, whichever descriptor it
                // was.
                gattCallback?.onCCCSet()
            } else {
                AppLogger.v(TAG, "onDescriptorWrite:Client", "status = $status")
            }
        }
    }

    inner class LocalBinder : Binder() {
        fun getService(): BluetoothLeService? {
            AppLogger.i(TAG, "getService()")
            // Hands the binding client this service instance so it can call the public methods
            // directly.
            return this@BluetoothLeService
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        AppLogger.i(TAG, "onBind()")
        return binder
    }

    private fun connectGatt(device: BluetoothDevice) {
        // Forces the LE transport so a dual-mode device is not reached over classic Bluetooth.
        // Each call closes any previous client and replaces gattClient with the new connection.
        gattClient?.close()
        gattClient = device.connectGatt(this, isAutoConnect, gattClientCallback, BluetoothDevice.TRANSPORT_LE)
        AppLogger.i(TAG, "connectGatt() : create a new GATT connection")
    }

    private fun initValues(device: BluetoothDevice, autoConnect: Boolean) {
        // Resets the retry state for each new request, so a later request does not inherit the old
        // retry count and connected flag.
        isAutoConnect = autoConnect
        retryCount = 0
        hasConnectedHistory = false
        requestedDevice = device
    }

    /**
     * Must succeed before requestBLEConnect or requestBLEDisconnect can work, since both check
     * bluetoothAdapter. The callback is stored before the checks, so it is kept even when false is
     * returned; an existing BluetoothManager is reused.
     */
    fun initialize(callback: GattCallback): Boolean {
        gattCallback = callback
        bluetoothManager = bluetoothManager ?: getSystemService(BluetoothManager::class.java)
        bluetoothManager ?: run {
            AppLogger.e(TAG, "initialize() : unable to initialize BluetoothManager")
            return false
        }
        bluetoothAdapter = bluetoothManager?.adapter
        bluetoothAdapter ?: run {
            AppLogger.e(TAG, "initialize() : unable to obtain bluetoothAdapter")
            return false
        }

        AppLogger.i(TAG, "initialize() : done")
        return true
    }

    fun close() {
        AppLogger.i(TAG, "close()")

        gattClient?.close()
        gattClient = null
    }

    fun getSupportedGattServices(): List<BluetoothGattService>? {
        if (null == gattClient) {
            return null
        } else {
            // Until discovery finishes, the list from BluetoothGatt holds no services.
            return gattClient?.services
        }
    }

    /**
     * Returns true once the attempt has started, not when connected; the outcome arrives through
     * onGattConnected or onGattDisconnected.
     */
    fun requestBLEConnect(device: BluetoothDevice?, autoConnect: Boolean = false): Boolean {
        bluetoothAdapter ?: run {
            AppLogger.e(TAG, "requestBLEConnect() : bluetoothAdapter is null")
            return false
        }
        device ?: run {
            AppLogger.e(TAG, "requestBLEConnect() : device is null")
            return false
        }
        device.address ?: run {
            AppLogger.e(TAG, "requestBLEConnect() : device address is null")
            return false
        }

        initValues(device, autoConnect)
        connectGatt(device)
        return true
    }

    fun requestBLEDisconnect() {
        bluetoothAdapter ?: run {
            AppLogger.e(TAG, "requestBLEDisconnect() : bluetoothAdapter is null")
            return
        }
        gattClient ?: run {
            AppLogger.e(TAG, "requestBLEDisconnect() : bluetoothGatt is null")
            return
        }

        // Only disconnects; the client stays open until close, and the result comes back through
        // onConnectionStateChange.
        gattClient?.disconnect()

        AppLogger.i(TAG, "requestBLEDisconnect()")
    }

    fun writeCharacteristic(characteristic: BluetoothGattCharacteristic?) {
        characteristic ?: run {
            AppLogger.e(TAG, "writeCharacteristic() : characteristic is null")
            return
        }
        gattClient ?: run {
            AppLogger.e(TAG, "writeCharacteristic() : bluetoothGatt is null")
            return
        }

        // The outcome of the write comes back later through onCharacteristicWrite as
        // onGattDataSent.
        gattClient?.writeCharacteristic(characteristic)

        AppLogger.i(TAG, "writeCharacteristic() : characteristic = ${characteristic.uuid}")
    }

    companion object{
        const val MAX_MTU_SIZE: Int = 512
        /**
         * The number of reconnects allowed after early disconnects, on top of the first attempt.
         */
        const val MAX_RETRY_COUNT: Int = 2
    }
    /**
     * Created with the instance, so onBind always returns the same binder.
     */
    private val binder = LocalBinder()
}
