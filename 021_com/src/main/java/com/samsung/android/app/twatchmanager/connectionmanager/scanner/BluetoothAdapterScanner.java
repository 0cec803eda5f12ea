/*
 * Runs classic Bluetooth discovery through the default adapter and turns the adapter's broadcasts
 * into EventBus events. The constructor registers this receiver at once for found-device and
 * discovery-finished broadcasts; each found device is posted as DeviceFound and the end of a scan
 * as DiscoveryFinished(true). stopDiscovery cancels the scan and unregisters the receiver, and
 * terminate also sets a flag that makes any later broadcast a no-op.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.scanner;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.app.twatchmanager.connectionmanager.event.DeviceFound;
import com.samsung.android.app.twatchmanager.connectionmanager.event.DiscoveryFinished;

import org.greenrobot.eventbus.EventBus;

public class BluetoothAdapterScanner extends BroadcastReceiver implements Scanner {
    static final String TAG = "BluetoothAdapterScanner";
    private final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private final Context mContext;
    /**
     * Set by terminate and cleared only in the constructor, so broadcasts already queued after
     * termination are dropped.
     */
    private boolean isTerminated;

    public BluetoothAdapterScanner(Context context) {
        this.mContext = context;
        this.isTerminated = false;
        initialize();
    }

    @Override // com.samsung.android.app.twatchmanager.connectionmanager.scanner.Scanner
    public void initialize() {
        AppLogger.d(TAG, "initialize");
        registerReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Once terminated no further events are posted, even for broadcasts delivered before
        // unregistering took effect.
        if (intent == null || this.isTerminated) {
            AppLogger.i(TAG, "onReceive - intent(" + intent + ") is null or isTerminated(" + this.isTerminated + ")");
            return;
        }
        AppLogger.i(TAG, "onReceive - " + intent.getAction());
        String action = intent.getAction();
        switch (action) {
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                EventBus.getDefault().post(new DiscoveryFinished(true));
                break;
            case BluetoothDevice.ACTION_FOUND:
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                if (device == null) {
                    AppLogger.d(TAG, "onReceive - device is null");
                    break;
                } else {
                    // Subscribers get the bare device here, without RSSI or manufacturer data.
                    EventBus.getDefault().post(new DeviceFound(device));
                    break;
                }
            default:
                AppLogger.d(TAG, "onReceive - should not be enter here!!");
                break;
        }
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // With a null context the scanner never registers, so no events reach the bus.
        if (this.mContext != null) {
            this.mContext.registerReceiver(this, filter, null, null, Context.RECEIVER_EXPORTED);
        }
    }

    @Override
    public boolean startDiscovery() {
        // Cancelling an ongoing scan first makes each call begin a fresh discovery; the return
        // value is whatever the adapter reports for the new start.
        if (this.mBluetoothAdapter.isDiscovering()) {
            AppLogger.d(TAG, "startDiscovery - isDiscovering. so cancel & start again");
            this.mBluetoothAdapter.cancelDiscovery();
        }
        return this.mBluetoothAdapter.startDiscovery();
    }

    /**
     * Always returns false. It also unregisters the receiver, so scanning again on this instance
     * needs initialize or registerReceiver first.
     */
    @Override
    public boolean stopDiscovery() {
        if (this.mBluetoothAdapter.isDiscovering()) {
            this.mBluetoothAdapter.cancelDiscovery();
        }
        unregisterReceiver();
        return false;
    }

    @Override // com.samsung.android.app.twatchmanager.connectionmanager.scanner.Scanner
    public void terminate() {
        AppLogger.d(TAG, "terminate");
        // The flag is set before stopping so broadcasts arriving during cancellation are ignored.
        this.isTerminated = true;
        stopDiscovery();
    }

    public void unregisterReceiver() {
        AppLogger.d(TAG, "unregisterReceiver");
        if (this.mContext != null) {
            try {
                // Unregistering twice throws on Android; the exception is logged and swallowed, so
                // stopDiscovery and terminate can both run.
                this.mContext.unregisterReceiver(this);
            } catch (Exception e) {
                AppLogger.i(TAG, "unregisterReceiver - " + e.toString());
                e.printStackTrace();
            }
        }
    }
}
