/*
 * Runs a Bluetooth LE scan filtered by manufacturer id and publishes each result carrying
 * manufacturer data as a DeviceFound event on EventBus. The object is itself the ScanCallback
 * handed to the platform scanner, so results arrive in onScanResult. initialize fetches the
 * adapter's LE scanner once; start and stop both refuse to act when that scanner is null or
 * Bluetooth is off. terminate sets a flag that drops any later result, then stops the scan.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.scanner;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.samsung.android.app.twatchmanager.connectionmanager.event.DeviceFound;
import com.samsung.android.app.twatchmanager.connectionmanager.util.ManufacturerUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BluetoothLEScanner extends ScanCallback implements Scanner {
    static final String TAG = "BluetoothLEScanner";
    private boolean isTerminated = false;
    private BluetoothLeScanner mScanner = null;

    public BluetoothLEScanner() {
        initialize();
    }

    /**
     * Builds one filter per manufacturer id; with empty data and mask arrays each filter
     * constrains only the id, and the platform reports a result matching any of the filters.
     */
    private List<ScanFilter> getScanFilter() {
        List<ScanFilter> scanFilterList = new ArrayList<>();
        int[] manufacturerID = {117, 29952};
        byte[] manufacture_data = new byte[0];
        byte[] manufacture_data_mask = new byte[0];
        for (int id : manufacturerID) {
            ScanFilter scanFilter = new ScanFilter.Builder().setManufacturerData(id, manufacture_data, manufacture_data_mask).build();
            scanFilterList.add(scanFilter);
        }
        return scanFilterList;
    }

    private ScanSettings getScanSetting() {
        AppLogger.d(TAG, "getScanSetting : SCAN_MODE_LOW_LATENCY");
        ScanSettings.Builder builder = new ScanSettings.Builder();
        // Mode 2 is ScanSettings.SCAN_MODE_LOW_LATENCY, as the log line states.
        builder.setScanMode(2);
        return builder.build();
    }

    @Override // com.samsung.android.app.twatchmanager.connectionmanager.scanner.Scanner
    public void initialize() {
        // The scanner is fetched only here; if it is null because Bluetooth was off,
        // startDiscovery keeps returning false until initialize runs again.
        this.mScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        this.isTerminated = false;
    }

    @Override
    public void onScanFailed(int errorCode) {
        // Failures are only logged; no retry is made and no event is posted.
        AppLogger.e(TAG, "onScanFailed() : errorCode : " + errorCode);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (result == null || this.isTerminated) {
            AppLogger.w(TAG, "onScanResult - ScanResult(" + result + ") or isTerminated(" + this.isTerminated + ") is null");
            return;
        }
        byte[] manufacture_data = ManufacturerUtil.getManufacturerDataFromScanResult(result);
        // Results without manufacturer data are dropped, so every DeviceFound from this scanner
        // carries device, RSSI and data.
        if (manufacture_data == null) {
            AppLogger.d(TAG, "onScanResult - manufacture_data is null");
        } else {
            AppLogger.i(TAG, "onScanResult : " + result.getDevice().toString() + "/" + result.getDevice().getName() + " len - " + manufacture_data.length);
            EventBus.getDefault().post(new DeviceFound(result.getDevice(), result.getRssi(), manufacture_data));
        }
    }

    @Override // com.samsung.android.app.twatchmanager.connectionmanager.scanner.Scanner
    public boolean startDiscovery() {
        AppLogger.d(TAG, "startDiscovery");
        // Returns false without scanning when there is no scanner or Bluetooth is disabled; true
        // means only that startScan was called.
        if (this.mScanner == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            AppLogger.i(TAG, "startDiscovery : mScanner(" + this.mScanner + ") is null or BT is not enabled");
            return false;
        }
        this.mScanner.startScan(getScanFilter(), getScanSetting(), this);
        return true;
    }

    @Override // com.samsung.android.app.twatchmanager.connectionmanager.scanner.Scanner
    public boolean stopDiscovery() {
        AppLogger.d(TAG, "stopDiscovery");
        if (this.mScanner == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            AppLogger.i(TAG, "startDiscovery : mScanner(" + this.mScanner + ") is null or BT is not enabled");
            return false;
        }
        // Exceptions from stopScan are printed and swallowed, so terminate always completes.
        try {
            this.mScanner.stopScan(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override // com.samsung.android.app.twatchmanager.connectionmanager.scanner.Scanner
    public void terminate() {
        AppLogger.d(TAG, "terminate");
        // Set before stopping so results delivered while the scan winds down are discarded.
        this.isTerminated = true;
        stopDiscovery();
    }
}
