/*
 * Names the purposes a scan can run for, from listing devices and easy pairing to finding devices
 * and mode changes.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.define;

public enum ScannerMode {
    DEVICE_LIST_ALL,
    DEVICE_LIST_BLE_AC,
    DEVICE_LIST_DEVICE_ID,
    EASY_PAIRING,
    FIND_DEVICE,
    DISCOVERY_FOR_ICONX,
    MODE_CHANGE,
    BACKGROUND_FIND_DEVICE
}
