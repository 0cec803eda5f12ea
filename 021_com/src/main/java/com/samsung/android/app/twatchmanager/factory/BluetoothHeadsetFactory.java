/*
 * Gives every caller the same BluetoothHeadsetManager, created the first time get is called and
 * typed as BluetoothHeadsetInterface so callers see only the interface.
 */
package com.samsung.android.app.twatchmanager.factory;

import com.samsung.android.app.watchmanager.libinterface.BluetoothHeadsetInterface;
import com.samsung.android.app.watchmanager.selibrary.BluetoothHeadsetManager;

public class BluetoothHeadsetFactory {

    private static BluetoothHeadsetInterface mInterface = null;

    public static BluetoothHeadsetInterface get() {
        if (mInterface == null) {
            mInterface = new BluetoothHeadsetManager();
        }
        return mInterface;
    }
}
