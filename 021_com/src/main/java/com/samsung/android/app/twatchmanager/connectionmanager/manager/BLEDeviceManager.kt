/*
 * Runs one BLE session with a wearable. It turns an address into a device, binds
 * BluetoothLeService, asks it to connect over GATT, finds the watch or ring service and its write
 * characteristic, turns on notifications, and then hands the characteristic to a BLEDataManager to
 * send its initial data. GattCallback events from the service move the session from step to step.
 * One Handler runnable acts as the connection and communication timeout and is re-armed at each
 * step. Callers call start, then complete or destroy, and the outcome reaches
 * WearableBLEListener.onComplete at most once per start.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.manager

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.samsung.android.app.twatchmanager.connectionmanager.callback.GattCallback
import com.samsung.android.app.twatchmanager.connectionmanager.callback.WearableBLEListener
import com.samsung.android.app.twatchmanager.connectionmanager.communication.BLEDataManager
import com.samsung.android.app.twatchmanager.connectionmanager.communication.LegacyWatchDataManager
import com.samsung.android.app.twatchmanager.connectionmanager.service.BluetoothLeService
import androidx.core.os.HandlerCompat
import com.samsung.android.app.twatchmanager.log.AppLogger
import java.util.UUID

/**
 * Both timeouts are in milliseconds, and isAutoConnect is passed unchanged to the service's
 * connect request.
 */
open class BLEDeviceManager constructor(
    private val context: Context,
    private val connectionTimeout: Long = DEFAULT_TIMEOUT,
    private val communicationTimeout: Long = DEFAULT_TIMEOUT,
    private val isAutoConnect: Boolean = false
) {
    companion object {
        private const val TAG = "BLEDeviceManager"
        /**
         * Kept in the companion object, so every instance shares the GATT from the most recent
         * onGattConnected; findWriteCharacteristic uses it to enable notifications.
         */
        private var wearableGatt: BluetoothGatt? = null
        private const val DEFAULT_TIMEOUT = 10000L

        /**
         * findWearableServiceUUID accepts a GATT service whose UUID matches either of these two.
         */
        private val WEAROS_WATCH_UUID = UUID.fromString("eed6d5cc-c3b2-4d7b-8c6b-7acbf7965bb6")
        private val RTOS_RING_UUID = UUID.fromString("79d34772-bc93-4360-8244-42b50a4a2b27")
        private val WRITE_CHARACTERISTIC_UUID =
            UUID.fromString("2fb6a5aa-1219-4129-bc97-dd4df70613cd")

        /**
         * The standard Client Characteristic Configuration descriptor (0x2902); writing
         * ENABLE_NOTIFICATION_VALUE to it subscribes to notifications.
         */
        private val CUSTOM_UUID_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }

    /**
     * Tells onGattDisconnected whether the link ever came up, which decides the failure reason.
     */
    private var isGattConnected = false
    private var isServiceBound = false
    /**
     * Set as soon as bindService accepts the request, before initialize succeeds, so destroy
     * unbinds even when isServiceBound is still false.
     */
    private var isBindRequested = false
    /**
     * The only runnable ever posted here is disconnectRunnable, so
     * removeCallbacksAndMessages(null) amounts to cancelling the timeout.
     */
    private val innerHandler = HandlerCompat.createAsync(context.mainLooper)
    /**
     * Shared by failure and success despite its name; once either has reported, later reports are
     * dropped until start resets it.
     */
    private var isAlreadySentFailCallback = false

    // BLE connection
    var requestedDevice: BluetoothDevice? = null
    var bluetoothLeService: BluetoothLeService? = null
    private var wearableDataCharacteristic: BluetoothGattCharacteristic? = null
    private var wearableBLEListener: WearableBLEListener? = null

    // Data manager
    private var bleDataManager: BLEDataManager? = LegacyWatchDataManager()

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            // Binding is asynchronous, so this is where a deferred connection resumes; a binder of
            // any other type makes the cast throw.
            bluetoothLeService = (service as BluetoothLeService.LocalBinder).getService()
            bluetoothLeService?.let {
                // initialize registers gattListener, which is how every later GATT event reaches
                // this class.
                if (!it.initialize(gattListener)) {
                    AppLogger.e(TAG, "onServiceConnected", "unable to initialize Bluetooth")
                    isServiceBound = false
                    failure(WearableBLEListener.Reason.SERVICE_BINDING_FAIL)
                    return
                }
                AppLogger.i(TAG, "onServiceConnected", "componentName = $componentName: $service")
                isServiceBound = true
                connectBLEDevice()
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            AppLogger.i(TAG, "onServiceDisconnected", "componentName = $componentName")
            bluetoothLeService = null
            isServiceBound = false
        }
    }

    private val gattListener = object : GattCallback {
        override fun onGattConnected(gatt: BluetoothGatt) {
            AppLogger.i(TAG, "onGattConnected", "connected")
            isGattConnected = true
            wearableGatt = gatt
        }

        override fun onGattDisconnected() {
            AppLogger.i(TAG, "onGattDisconnected", "disconnected")
            // For example, a connect attempt that drops before onGattConnected reports
            // BLE_CONNECTION_FAIL, while a drop after it reports BLE_DISCONNECTION. After success
            // or an earlier failure, neither reaches the listener.
            if (!isGattConnected) {
                AppLogger.i(TAG, "onGattDisconnected", "never connected")
                removeCallbacks()
                failure(WearableBLEListener.Reason.BLE_CONNECTION_FAIL)
            } else {
                AppLogger.i(TAG, "onGattDisconnected", "disconnected after connected")
                removeCallbacks()
                failure(WearableBLEListener.Reason.BLE_DISCONNECTION)
            }
            isGattConnected = false
            bluetoothLeService?.close()
        }

        override fun onGattDataReceived(rawData: ByteArray?) {
            AppLogger.i(TAG, "onGattDataReceived : size - ${rawData?.size}")
            // A null payload or a missing manager counts as false; true means more data is
            // expected, so the timeout is pushed back by communicationTimeout, and false cancels
            // it.
            val isReceivingData = rawData?.let { bleDataManager?.onReceivedData(it) } ?: false
            if (isReceivingData) {
                postDelayed(communicationTimeout, "onGattDataReceived")
            } else {
                removeCallbacks()
            }
        }

        override fun onGattDataSent(status: Int) {
            AppLogger.info("status : ", status, TAG, "onGattDataSent")

            // With the legacy manager, the first completed write is the whole exchange, so success
            // reports and disconnects at once.
            if (bleDataManager is LegacyWatchDataManager) {
                success()
            } else {
                bleDataManager?.onSentData()
            }
        }

        override fun onGattServiceDiscovered() {
            AppLogger.i(
                TAG,
                "onGattServiceDiscovered",
                "should find characteristic for watch reset"
            )
            findWearableServiceUUID()
        }

        override fun onCCCSet() {
            AppLogger.i(TAG, "onCCCSet")
            // Runs only after the descriptor write from findWriteCharacteristic completes, so the
            // device is subscribed before any reply can arrive.
            sendInitialData()
        }
    }

    // Fires when a connection or communication step times out
    private var disconnectRunnable: Runnable = Runnable {
        AppLogger.i(TAG, "run - disconnectRunnable")
        // Every timeout reports NULL_POINTER, whatever step was pending. Because failure sets the
        // guard first, the disconnect that follows stays silent.
        failure(WearableBLEListener.Reason.NULL_POINTER)
        disconnectBLEDevice()
    }

    private fun bindBLEServiceAndConnect() {
        val bleServiceIntent = Intent(context, BluetoothLeService::class.java)
        // BIND_AUTO_CREATE starts the service if needed; true only means the bind is underway and
        // onServiceConnected will follow.
        if (context.bindService(bleServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            isBindRequested = true
            AppLogger.i(TAG, "bindBLEServiceAndConnect", "bindService. wait serviceConnection")
        } else {
            failure(WearableBLEListener.Reason.SERVICE_BINDING_FAIL)
        }
    }

    private fun connectBLEDevice() {
        if (bluetoothLeService == null) {
            AppLogger.e(TAG, "connectBLEDevice", "bluetoothLeService is null")
            failure(WearableBLEListener.Reason.NULL_POINTER)
            return
        }

        if (requestedDevice == null) {
            AppLogger.e(TAG, "connectBLEDevice", "requestedDevice is null")
            failure(WearableBLEListener.Reason.NULL_POINTER)
            return
        } else if (requestBLEConnect() == true) {
            AppLogger.i(TAG, "connectBLEDevice", "$requestedDevice")
            postDelayed(connectionTimeout, "connectBLEDevice")
        } else {
            failure(WearableBLEListener.Reason.BLE_CONNECTION_FAIL)
        }
    }

    private fun connectViaBLE(device: BluetoothDevice?) {
        // prepare returns null for no adapter, Bluetooth off or a malformed address, and all three
        // are reported as BLUETOOTH_STATE_ERROR.
        if (device == null) {
            AppLogger.i(TAG, "connectViaBLE", "REASON_BLUETOOTH_STATE_ERROR")
            failure(WearableBLEListener.Reason.BLUETOOTH_STATE_ERROR)
            return
        }

        requestedDevice = device

        // When the service is not yet bound, the connect is deferred to onServiceConnected.
        if (!isServiceBound) {
            AppLogger.i(TAG, "connectViaBLE", "try ble connection after ble service binding")
            bindBLEServiceAndConnect()
        } else {
            AppLogger.i(TAG, "connectViaBLE", "service already bound. request BLE connection")
            connectBLEDevice()
        }
    }

    private fun disconnectBLEDevice() {
        if (bluetoothLeService == null) {
            AppLogger.e(TAG, "disconnectBLEDevice", "bluetoothLeService is null")
            return
        } else {
            bluetoothLeService?.requestBLEDisconnect()
            AppLogger.i(TAG, "disconnectBLEDevice", "request BLE disconnection")
        }
        removeCallbacks()
    }

    /**
     * Only the first characteristic with the write UUID is used. It gets local notification
     * delivery plus a descriptor write, and completing that write later raises onCCCSet.
     */
    private fun findWriteCharacteristic(gattCharacteristics: List<BluetoothGattCharacteristic>): BluetoothGattCharacteristic? {
        for (gattCharacteristic in gattCharacteristics) {
            if (gattCharacteristic.uuid == WRITE_CHARACTERISTIC_UUID) {
                AppLogger.i(TAG, "findWriteCharacteristic", "setCharacteristicNotification")

                val descriptor: BluetoothGattDescriptor =
                    gattCharacteristic.getDescriptor(CUSTOM_UUID_CONFIG).apply {
                        value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    }

                wearableGatt?.setCharacteristicNotification(gattCharacteristic, true)
                wearableGatt?.writeDescriptor(descriptor)
                return gattCharacteristic
            }
        }
        return null
    }

    /**
     * Each call replaces the pending timeout, so only the latest step's deadline counts.
     */
    private fun postDelayed(time: Long, tag: String) {
        removeCallbacks()
        AppLogger.v(TAG, "postDelayed : $tag after $time")
        innerHandler.postDelayed(disconnectRunnable, time)
    }

    /**
     * Discovery is cancelled before connecting because an ongoing scan slows connection setup on
     * Android.
     */
    private fun prepare(address: String): BluetoothDevice? {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        bluetoothAdapter ?: return null

        if (!bluetoothAdapter.isEnabled) return null
        if (!BluetoothAdapter.checkBluetoothAddress(address)) return null

        if (bluetoothAdapter.isDiscovering) {
            bluetoothAdapter.cancelDiscovery()
        }

        return bluetoothAdapter.getRemoteDevice(address)
    }

    private fun removeCallbacks() {
        AppLogger.v(TAG, "removeCallbacks()")
        innerHandler.removeCallbacksAndMessages(null)
    }

    private fun sendInitialData() {
        bleDataManager?.sendInitialData()
    }

    /**
     * The manager receives the characteristic and service here, then the context; whichever
     * manager is set at this moment owns the exchange.
     */
    private fun setWearableDataCharacteristic(characteristic: BluetoothGattCharacteristic) {
        wearableDataCharacteristic = characteristic
        bleDataManager?.initBLEInterface(characteristic, bluetoothLeService)
        bleDataManager?.setContext(context)
    }

    private fun startDataCommunication(gattCharacteristics: List<BluetoothGattCharacteristic>) {
        // With no write characteristic this returns quietly and findWearableServiceUUID does not
        // report UUID_NOT_FOUND. The connection timer then fires and reports NULL_POINTER.
        val writeCharacteristic = findWriteCharacteristic(gattCharacteristics) ?: return
        AppLogger.d(
            TAG,
            "startDataCommunication",
            "send init data through each device's data manager"
        )

        if (bluetoothLeService == null) {
            AppLogger.e(TAG, "startDataCommunication", "bluetoothLeService is null")
            failure(WearableBLEListener.Reason.NULL_POINTER)
            return
        }
        // The timer is armed before the manager is initialised, so a stalled handshake still ends
        // in a timeout.
        postDelayed(communicationTimeout, "sendInitialData")
        setWearableDataCharacteristic(writeCharacteristic)
    }

    /**
     * Disconnects without reporting anything itself; the resulting onGattDisconnected reports
     * BLE_DISCONNECTION unless a result was already sent.
     */
    fun complete() {
        AppLogger.i(TAG, "complete")
        disconnectBLEDevice()
    }

    /**
     * The listener is cleared right after the disconnect request, so later GATT callbacks report
     * to nobody. The manager is destroyed and nulled, which makes requestToDevice a no-op
     * afterwards.
     */
    fun destroy() {
        AppLogger.i(TAG, "destroy", "called")
        disconnectBLEDevice()
        wearableBLEListener = null

        bluetoothLeService?.close()
        bluetoothLeService = null

        if (isBindRequested) {
            context.unbindService(serviceConnection)
            isBindRequested = false
            isServiceBound = false
        }

        bleDataManager?.destroy()
        bleDataManager = null
    }

    /**
     * Only the first report closes the service; repeated calls just log.
     */
    fun failure(reason: WearableBLEListener.Reason) {
        AppLogger.i(TAG, "failure", reason.toString())
        if (!isAlreadySentFailCallback) {
            AppLogger.v(TAG, "failure() - callback")
            wearableBLEListener?.onComplete(false, reason)
            bluetoothLeService?.close()
            isAlreadySentFailCallback = true
        }
    }

    /**
     * The elvis branch logs only when the service list is null, because let returns Unit
     * otherwise. Both a null list and a list with no matching UUID fall through to UUID_NOT_FOUND.
     */
    fun findWearableServiceUUID() {
        if (bluetoothLeService == null) {
            AppLogger.e(TAG, "findWearableServiceUUID", "bluetoothLeService is null")
            failure(WearableBLEListener.Reason.NULL_POINTER)
            return
        }

        val supportedGattServices: List<BluetoothGattService>? =
            bluetoothLeService?.getSupportedGattServices()

        supportedGattServices?.let {
            AppLogger.d(TAG, "findWearableServiceUUID", "size : ${it.size}")
            for (gattService in supportedGattServices) {
                gattService?.let {
                    if (gattService.characteristics != null) {
                        AppLogger.d(TAG, "findWearableServiceUUID", "${it.uuid}")
                        if (it.uuid == WEAROS_WATCH_UUID || it.uuid == RTOS_RING_UUID) {
                            val gattCharacteristics: List<BluetoothGattCharacteristic> =
                                it.characteristics
                            startDataCommunication(gattCharacteristics)
                            // Returning here skips the UUID_NOT_FOUND report below.
                            return
                        }
                    }
                }
            }
        } ?: AppLogger.e(TAG, "findWearableServiceUUID", "supportedGattServices is empty")
        failure(WearableBLEListener.Reason.UUID_NOT_FOUND)
    }

    fun onDestroy() {
        AppLogger.i(TAG, "onDestroy()")
        bluetoothLeService?.close()
    }

    /**
     * Open so subclasses can replace the connect request; it returns null while no service is
     * bound.
     */
    open fun requestBLEConnect(): Boolean? {
        return bluetoothLeService?.requestBLEConnect(requestedDevice, isAutoConnect)
    }

    fun requestToDevice(modeChange: BLEDataManager.ModeChange) {
        bleDataManager?.requestToDevice(modeChange)
    }

    /**
     * Must be called before the write characteristic is found to take part in the session, since
     * setWearableDataCharacteristic initialises whichever manager is set then.
     */
    fun setDataManager(dataManager: BLEDataManager) {
        bleDataManager = dataManager
    }

    /**
     * Resetting the guard allows one new result to be reported for this session.
     */
    fun start(address: String, listener: WearableBLEListener) {
        AppLogger.i(TAG, "start", "$address should be connect via BLE ")
        isAlreadySentFailCallback = false
        wearableBLEListener = listener
        connectViaBLE(prepare(address))
    }

    /**
     * Only the address is taken from the device, and it goes through the same prepare checks as
     * the string overload.
     */
    fun start(paramDevice: BluetoothDevice, listener: WearableBLEListener) {
        val address = paramDevice.address
        isAlreadySentFailCallback = false
        wearableBLEListener = listener
        connectViaBLE(prepare(address))
    }

    /**
     * Reports unless a result was already sent, then always disconnects; the disconnect callback
     * that follows stays silent because the guard is now set.
     */
    fun success(
        reason: WearableBLEListener.Reason = WearableBLEListener.Reason.NONE
    ) {
        AppLogger.i(TAG, "success()")
        if (!isAlreadySentFailCallback) {
            AppLogger.v(TAG, "success() - callback")
            wearableBLEListener?.onComplete(true, reason)
            isAlreadySentFailCallback = true
        }
        disconnectBLEDevice()
    }
}
