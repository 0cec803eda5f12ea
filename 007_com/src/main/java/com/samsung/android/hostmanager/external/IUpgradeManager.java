/*
 * Declares a single no-argument operation that implementers provide to request a wearable status
 * sync.
 */
package com.samsung.android.hostmanager.external;

public interface IUpgradeManager {
    void requestWearableStatusSync();
}
