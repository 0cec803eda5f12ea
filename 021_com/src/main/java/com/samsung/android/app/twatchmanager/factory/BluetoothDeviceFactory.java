/*
 * Hands out one BluetoothDeviceManager behind BluetoothDeviceInterface, created lazily on the
 * first get and reused after that.
 */
package com.samsung.android.app.twatchmanager.factory;

import com.samsung.android.app.watchmanager.libinterface.BluetoothDeviceInterface;
import com.samsung.android.app.watchmanager.selibrary.BluetoothDeviceManager;

public class BluetoothDeviceFactory {

    /**
     * Null until the first get; after that every caller shares this instance.
     */
    private static BluetoothDeviceInterface mInterface = null;

    /**
     * The one implementation of the device calls; each of its calls reports a failure as false or
     * null where the platform lacks it.
     */
    public static BluetoothDeviceInterface get() {
        if (mInterface == null) {
            mInterface = new BluetoothDeviceManager();
        }
        return mInterface;
    }
}
