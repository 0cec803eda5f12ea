/*
 * Checks whether one remote Bluetooth device is in setup mode by asking it for its service UUIDs
 * and classifying the list it reports. checkSetupModeDevice records the target, starts an SDP
 * fetch, registers this receiver for UUID broadcasts and arms a 10-second timeout on the main
 * looper. A UUID broadcast for the target cancels the timeout, reports the result through
 * onModeFound and unregisters; if none arrives, onTimeout unregisters and reports onTimeout
 * instead. The target device, the handler and the single timeout Runnable are shared by both
 * paths, so the target must be set before either can run.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.manager;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import com.samsung.android.app.twatchmanager.connectionmanager.callback.ModeCheckCallback;

public class SetupModeManager extends BroadcastReceiver {
    private static final String TAG = "SetupModeManager";
    private final Context mContext;
    private final ModeCheckCallback mCallback;
    private BluetoothDevice mTargetDevice;
    /**
     * Bound to the main looper, so the timeout runs on the main thread regardless of which thread
     * called checkSetupModeDevice.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks can cancel exactly the pending timeout that
     * postDelayed queued.
     */
    private final Runnable mTimeoutRunnable = () -> onTimeout();
    private final ParcelUuid DATA_LAYER = ParcelUuid.fromString("5e8945b0-9525-11e3-a5e2-0800200c9a66");
    private final ParcelUuid SAK_INSECURE = ParcelUuid.fromString("0bb62597-f040-42ef-82e4-0314fdfb7478");

    public SetupModeManager(Context context, ModeCheckCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * Matches by address, not object identity; false when no check has started or the broadcast
     * carried no device.
     */
    private boolean isFindingDevice(BluetoothDevice device) {
        if (this.mTargetDevice == null) {
            return false;
        }
        if (device == null) {
            return false;
        }
        return this.mTargetDevice.getAddress().equals(device.getAddress());
    }

    /**
     * Returns true only when SAK_INSECURE is present and DATA_LAYER is absent, wherever each sits
     * in the list; e.g. [SAK_INSECURE] gives true, [SAK_INSECURE, DATA_LAYER] gives false through
     * the early return, and an empty or null list gives false.
     */
    private boolean isSetupModeUUIDStatus(BluetoothDevice device) {
        ParcelUuid[] uuids = device.getUuids();
        if (uuids == null) {
            AppLogger.d(TAG, "isSetupModeUUIDStatus() : uuid is null!");
            return false;
        }
        AppLogger.d(TAG, "isSetupModeUUIDStatus() : uuid size : - " + uuids.length);
        boolean isTargetMode = false;
        for (ParcelUuid uuid : uuids) {
            AppLogger.d(TAG, "isSetupModeUUIDStatus() : uuid - " + uuid);
            if (uuid.equals(this.DATA_LAYER)) {
                AppLogger.d(TAG, "isSetupModeUUIDStatus() : data layer found");
                return false;
            } else if (uuid.equals(this.SAK_INSECURE)) {
                isTargetMode = true;
            }
        }
        return isTargetMode;
    }

    private void onBondNoneEvent(BluetoothDevice device) {
        if (isFindingDevice(device)) {
            AppLogger.d(TAG, "onBondNoneEvent - found device ");
        }
    }

    /**
     * Reached only after checkSetupModeDevice posted the timeout, so mTargetDevice is already set
     * here.
     */
    private void onTimeout() {
        AppLogger.d(TAG, "onTimeout");
        unregisterReceiver();
        this.mCallback.onTimeout(this.mTargetDevice.getAddress());
    }

    private void onUpdateUUIDEvent(BluetoothDevice device) {
        if (isFindingDevice(device)) {
            AppLogger.d(TAG, "onUpdateUUIDEvent - found device");
            boolean isSetupMode = isSetupModeUUIDStatus(device);
            // The timeout is cancelled before the callback so a listener never sees both
            // onModeFound and onTimeout for one check.
            this.mHandler.removeCallbacks(this.mTimeoutRunnable);
            this.mCallback.onModeFound(this.mTargetDevice.getAddress(), isSetupMode);
            unregisterReceiver();
        }
    }

    public void checkSetupModeDevice(String address) {
        AppLogger.i(TAG, "checkSetupModeDevice - " + address);
        // getRemoteDevice rejects a malformed address with IllegalArgumentException, so nothing
        // below runs for such input.
        this.mTargetDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        this.mTargetDevice.fetchUuidsWithSdp();
        registerReceiver();
        // Clearing any earlier timeout first means a repeated call restarts the 10-second window
        // instead of queueing a second timeout.
        this.mHandler.removeCallbacks(this.mTimeoutRunnable);
        this.mHandler.postDelayed(this.mTimeoutRunnable, 10000L);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Log.i(TAG, "onReceive : " + action);
        BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action)) {
            int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", Integer.MIN_VALUE);
            AppLogger.i(TAG, "onReceive : ACTION_BOND_STATE_CHANGED - " + bondState);
            // A missing extra reads as Integer.MIN_VALUE and is ignored. The receiver and the
            // timeout are both cleared first, so neither can fire after this event.
            if (bondState == BluetoothDevice.BOND_NONE) {
                AppLogger.d(TAG, "onReceive : BluetoothDevice.BOND_NONE");
                unregisterReceiver();
                this.mHandler.removeCallbacks(this.mTimeoutRunnable);
                onBondNoneEvent(device);
                return;
            }
            return;
        }
        if ("android.bluetooth.device.action.UUID".equals(action)) {
            AppLogger.d(TAG, "onReceive : ACTION_UUID ");
            onUpdateUUIDEvent(device);
        }
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.device.action.UUID");
        try {
            // Registration failures are logged and swallowed, so a check can still end through its
            // timeout.
            this.mContext.registerReceiver(this, filter, null, null, Context.RECEIVER_EXPORTED);
        } catch (Exception e) {
            AppLogger.i(TAG, "registerReceiver - " + e.toString());
        }
    }

    public void unregisterReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException on
            // Android; it is logged here, so both completion paths can call this without tracking
            // state.
            this.mContext.unregisterReceiver(this);
        } catch (Exception e) {
            AppLogger.i(TAG, "unregisterReceiver - " + e.toString());
        }
    }
}
