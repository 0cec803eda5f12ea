/*
 * Runs one BLE session with a watch. start resolves an address to a device, connectViaBLE binds
 * BluetoothLeService if needed, and serviceConnection then asks the service to connect. The
 * service reports through gattListener, whose service-discovery callback finds the write
 * characteristic and hands it to bleDataManager, which sends the initial data and handles replies.
 * Every outcome goes through success or failure, and isAlreadySentFailCallback lets only the first
 * of them reach the listener per start. One pending disconnectRunnable on innerHandler serves as
 * the connection and communication timeout.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.manager

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import androidx.core.os.f_2

import com.samsung.android.app.twatchmanager.connectionmanager.callback.DataEventCallback
import com.samsung.android.app.twatchmanager.connectionmanager.callback.GattCallback
import com.samsung.android.app.twatchmanager.connectionmanager.callback.WatchBLEListener
import com.samsung.android.app.twatchmanager.connectionmanager.callback.WatchBLEListener.Reason
import com.samsung.android.app.twatchmanager.connectionmanager.communication.BLEDataManager
import com.samsung.android.app.twatchmanager.connectionmanager.communication.BLEDataManager.ModeChange
import com.samsung.android.app.twatchmanager.connectionmanager.communication.FeatureBasedDataManager
import com.samsung.android.app.twatchmanager.connectionmanager.communication.LegacyDataManager
import com.samsung.android.app.twatchmanager.connectionmanager.service.BluetoothLeService

import j3.a_2

class BLEWatchManager(private val context: Context) {
    /**
     * Built on the context's main looper, so disconnectRunnable runs on the main thread.
     */
    private val innerHandler = f_2.a(context.mainLooper)
    private var requestedDevice: BluetoothDevice? = null
    private var bluetoothLeService: BluetoothLeService? = null
    private var isServiceBound = false
    private var watchBLEListener: WatchBLEListener? = null
    /**
     * Lets onGattDisconnected choose between BLE_CONNECTION_FAIL and BLE_DISCONNECTION, and is
     * reset to false after every disconnect.
     */
    private var isGattConnected: Boolean = false
    private var watchDataCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * Legacy by default. setSupportFeatureBasedAction must run before the characteristic is found,
     * because initBLEInterface is only called on the manager held at that moment.
     */
    private var bleDataManager: BLEDataManager = LegacyDataManager()

    /**
     * Despite its name it also blocks success: whichever of success or failure runs first sets it,
     * so one onComplete reaches the listener per start. Only connectViaBLE resets it.
     */
    private var isAlreadySentFailCallback = false

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            bluetoothLeService = (iBinder as BluetoothLeService.LocalBinder).service
            if (bluetoothLeService != null) {
                // Registers gattListener so the service's GATT events reach this class; on false
                // the session fails before any connection attempt.
                if (!(bluetoothLeService as BluetoothLeService).initialize(gattListener)) {
                    a_2.e(TAG, "onServiceConnected() : unable to initialize Bluetooth")
                    isServiceBound = false
                    failure(Reason.SERVICE_BINDING_FAIL)
                    return
                }
                a_2.h(TAG, "onServiceConnected() : componentName = $componentName [ $iBinder ]")
                isServiceBound = true
                // Continues with the device stored by connectViaBLE, since binding finishes
                // asynchronously after bindService returns.
                connectBLEDevice()
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            a_2.h(TAG, "onServiceDisconnected() : componentName = $componentName")
            bluetoothLeService = null
            isServiceBound = false
        }
    }

    private val gattListener: GattCallback = object : GattCallback {
        override fun onGattConnected(bluetoothGatt: BluetoothGatt) {
            a_2.h(TAG, "onGattConnected() : connected")
            isGattConnected = true
            // Stored in the companion so findCharacteristic can enable notifications on it. The
            // connection timeout from connectBLEDevice keeps running until sendInitialData
            // replaces it.
            watchGatt = bluetoothGatt
        }

        override fun onGattDataReceived(rawData: ByteArray) {
            a_2.h(TAG, "onGattDataReceived : size - ${rawData.size}")
            // True means more exchange is expected, so the 10000 ms timeout restarts; false
            // cancels all pending timeouts without ending the session here.
            if (bleDataManager.onReceivedData(rawData)) {
                postDelayed(BLE_COMMUNICATION_TIMEOUT, "onGattDataReceived")
            } else {
                removeCallbacks()
            }
        }

        override fun onGattDataSent(status: Int) {
            a_2.i(TAG, "onGattDataSent", "status : $status")
            // With LegacyDataManager one completed write ends the session: success reports true
            // and disconnects. Other managers are told the write finished.
            if (bleDataManager is LegacyDataManager) {
                success()
            } else {
                bleDataManager.onSentData()
            }
        }

        override fun onGattDisconnected() {
            a_2.h(TAG, "onGattDisconnected() : disconnected")
            // Example: the link drops before onGattConnected, so isGattConnected is still false
            // and BLE_CONNECTION_FAIL is sent. If success already reported, these failure calls
            // are swallowed by the flag.
            if (!isGattConnected) {
                a_2.h(TAG, "onGattDisconnected() : never connected")
                removeCallbacks()
                failure(Reason.BLE_CONNECTION_FAIL)
            } else {
                a_2.h(TAG, "onGattDisconnected() : disconnected after connected")
                removeCallbacks()
                failure(Reason.BLE_DISCONNECTION)
            }
            isGattConnected = false
            bluetoothLeService?.close()
        }

        override fun onGattServiceDiscovered() {
            a_2.h(TAG, "onGattServiceDiscovered() : should find characteristic for watch reset")
            findCharacteristic()
        }
    }

    /**
     * Only the address is used, so the device is resolved again through prepare with the same
     * adapter checks.
     */
    fun start(paramDevice: BluetoothDevice, listener: WatchBLEListener) {
        val address = paramDevice.address
        connectViaBLE(prepare(address), listener)
    }

    fun start(address: String, listener: WatchBLEListener) {
        a_2.h(TAG, "start() : " + address + " should be connect via BLE ")
        connectViaBLE(prepare(address), listener)
    }

    /**
     * Disconnects without calling the listener; the later onGattDisconnected reports
     * BLE_DISCONNECTION unless an outcome was already sent.
     */
    fun complete() {
        a_2.a(TAG, "complete")
        disconnectBLEDevice()
    }

    /**
     * Example: a legacy write completes, success sends onComplete(true, NONE) and sets the flag,
     * then disconnects; the resulting failure(BLE_DISCONNECTION) is ignored.
     */
    fun success(reason: Reason = Reason.NONE) {
        a_2.a(TAG, "success()")
        if (!isAlreadySentFailCallback) {
            a_2.o(TAG, "success() - callback")
            watchBLEListener?.onComplete(true, reason)
            isAlreadySentFailCallback = true
        }
        disconnectBLEDevice()
    }

    /**
     * Unlike success, this requests no disconnect; it closes the service only on the first report.
     */
    fun failure(reason: Reason) {
        a_2.a(TAG, "failure() : $reason")
        if (!isAlreadySentFailCallback) {
            a_2.o(TAG, "failure() - callback")
            watchBLEListener?.onComplete(false, reason)
            bluetoothLeService?.close()
            isAlreadySentFailCallback = true
        }
    }

    private fun connectViaBLE(requestedDevice: BluetoothDevice?, watchBLEListener: WatchBLEListener) {
        this@BLEWatchManager.watchBLEListener = watchBLEListener
        // Reset before the null check so the failure below still reaches the new listener.
        this@BLEWatchManager.isAlreadySentFailCallback = false
        // prepare gives null for no adapter, a disabled adapter or an invalid address, all
        // reported as BLUETOOTH_STATE_ERROR.
        if (requestedDevice == null) {
            a_2.h(TAG, "connectViaBLE() : REASON_BLUETOOTH_STATE_ERROR")
            this@BLEWatchManager.failure(Reason.BLUETOOTH_STATE_ERROR)
            return
        }
        this@BLEWatchManager.requestedDevice = requestedDevice
        if (!isServiceBound) {
            val intent = Intent(context, BluetoothLeService::class.java)
            if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                a_2.h(TAG, "connectViaBLE() : request bindService")
            } else {
                this@BLEWatchManager.failure(Reason.SERVICE_BINDING_FAIL)
            }
        } else {
            a_2.h(TAG, "connectViaBLE() : service already bound. request BLE connection")
            connectBLEDevice()
        }
    }

    private fun connectBLEDevice() {
        var message: String
        val device = requestedDevice
        if (bluetoothLeService == null) {
            message = "connectBLEDevice() : bluetoothLeService is null"
        } else if (device != null) {
            // The connection timeout starts only when the service accepts the request; a rejected
            // request fails at once.
            if (bluetoothLeService?.requestBLEConnect(device) == true) {
                a_2.h(TAG, "connectBLEDevice() : $requestedDevice")
                postDelayed(BLE_CONNECTION_TIMEOUT, "connectBLEDevice")
                return
            }
            failure(Reason.BLE_CONNECTION_FAIL)
            return
        } else {
            message = "connectBLEDevice() : requestedDevice is null"
        }
        a_2.e(TAG, message)
        failure(Reason.NULL_POINTER)
    }

    private fun disconnectBLEDevice() {
        if (bluetoothLeService == null) {
            a_2.e(TAG, "disconnectBLEDevice() : bluetoothLeService is null")
            return
        }
        removeCallbacks()
        bluetoothLeService?.requestBLEDisconnect()
        a_2.a(TAG, "disconnectBLEDevice() : request BLE disconnection")
    }

    private fun postDelayed(delay: Long, from: String) {
        // Cancelling first keeps at most one timeout pending, so each call restarts the 10000 ms
        // window.
        removeCallbacks()
        a_2.o(TAG, "postDelayed : $from after $delay")
        innerHandler.postDelayed(disconnectRunnable, delay)
    }

    private fun removeCallbacks() {
        a_2.o(TAG, "removeCallbacks()")
        // A null token removes every callback and message on innerHandler, not only
        // disconnectRunnable.
        innerHandler.removeCallbacksAndMessages(null)
    }

    fun findCharacteristic() {
        if (bluetoothLeService == null) {
            a_2.e(TAG, "findCharacteristic() : bluetoothLeService is null")
            failure(Reason.NULL_POINTER)
            return
        }

        val supportedGattServices = bluetoothLeService?.supportedGattServices
        if (supportedGattServices != null) {
            a_2.d(TAG, "findCharacteristic", "size : ${supportedGattServices.size}")
            for (gattService in supportedGattServices) {
                a_2.d(TAG, "findCharacteristic", gattService?.uuid.toString())
                // Only the first service with WEAROS_WATCH_UUID is searched; the break after it
                // means a missing write characteristic there ends in UUID_NOT_FOUND.
                if (gattService?.uuid == BluetoothLeService.WEAROS_WATCH_UUID) {
                    val gattCharacteristics: List<*>? = gattService.characteristics
                    if (gattCharacteristics != null) {
                        for (gattCharacteristic in gattCharacteristics) {
                            gattCharacteristic as BluetoothGattCharacteristic
                            if (gattCharacteristic.uuid == BluetoothLeService.WRITE_CHARACTERISTIC_UUID) {
                                a_2.i(TAG, "findCharacteristic", "send initial data")
                                // Turns on local notifications for this characteristic before the
                                // first write is sent.
                                watchGatt?.setCharacteristicNotification(gattCharacteristic, true)
                                sendInitialData(gattCharacteristic)
                                return
                            }
                        }
                    } else {
                        a_2.f(TAG, "findCharacteristic", "characteristics is empty")
                    }
                    break
                }
            }
            failure(Reason.UUID_NOT_FOUND)
        } else {
            a_2.e(TAG, "findCharacteristic() : supportedGattServices is empty")
            failure(Reason.UUID_NOT_FOUND)
        }
    }

    fun setSupportFeatureBasedAction(supported: Boolean, dataEventCallback: DataEventCallback) {
        // The old manager is dropped together with anything initBLEInterface gave it.
        bleDataManager = if (supported) {
            FeatureBasedDataManager(context, dataEventCallback)
        } else {
            LegacyDataManager()
        }
    }

    fun requestModeChangeToWatch(modeChange: ModeChange) {
        bleDataManager.requestToWatch(modeChange)
    }

    private fun sendInitialData(characteristic: BluetoothGattCharacteristic) {
        if (bluetoothLeService == null) {
            a_2.e(TAG, "requestWriteWatchReset() : bluetoothLeService is null")
            failure(Reason.NULL_POINTER)
            return
        }
        // Replaces the connection timeout with a 10000 ms communication timeout, so a silent watch
        // still ends the session.
        postDelayed(BLE_COMMUNICATION_TIMEOUT, "sendInitialData")
        setWatchDataCharacteristic(characteristic)
        sendInitialData()
    }

    private fun setWatchDataCharacteristic(watchDataCharacteristic: BluetoothGattCharacteristic?) {
        this.watchDataCharacteristic = watchDataCharacteristic
        // Hands the manager the characteristic and the service before sendInitialData below uses
        // them.
        bleDataManager.initBLEInterface(watchDataCharacteristic, bluetoothLeService)
        bleDataManager.setContext(context)
    }

    private fun sendInitialData() {
        bleDataManager.sendInitialData()
    }

    // Runs when a connection or communication step times out
    private var disconnectRunnable = Runnable {
        a_2.h(TAG, "run - disconnectRunnable")
        // Every timeout reports NULL_POINTER, then disconnects; if an outcome was already sent,
        // only the disconnect has effect.
        failure(Reason.NULL_POINTER)
        disconnectBLEDevice()
    }

    private fun prepare(address: String): BluetoothDevice? {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return null
        if (!bluetoothAdapter.isEnabled) {
            return null
        }
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return null
        }
        if (bluetoothAdapter.isDiscovering) {
            // Discovery is cancelled because an ongoing scan slows new connections.
            bluetoothAdapter.cancelDiscovery()
        }
        return bluetoothAdapter.getRemoteDevice(address)
    }

    fun onDestroy() {
        a_2.h(TAG, "onDestroy()")
        bluetoothLeService?.close()
    }

    companion object {
        private const val TAG = "BLEWatchManager"
        /**
         * Milliseconds, as postDelayed takes them: ten seconds for each step.
         */
        private const val BLE_COMMUNICATION_TIMEOUT = 10000L
        private const val BLE_CONNECTION_TIMEOUT = 10000L
        /**
         * Shared by every instance, overwritten on each onGattConnected and not cleared on
         * disconnect.
         */
        private var watchGatt: BluetoothGatt? = null
        private lateinit var instance: BLEWatchManager
        fun getInstance(context: Context): BLEWatchManager {
            // The first caller's context is kept; later calls get the same instance whatever
            // context they pass.
            if (!Companion::instance.isInitialized) {
                instance = BLEWatchManager(context)
            }
            return instance
        }
    }
}
