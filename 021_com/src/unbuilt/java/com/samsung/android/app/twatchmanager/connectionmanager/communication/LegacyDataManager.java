/*
 * BLEDataManager variant that does little work of its own. On start it sends the one-byte
 * RESET_VALUE through the inherited sendData, and it accepts every received packet by returning
 * true without reading its contents. It ignores send completion, and it turns mode-change requests
 * into a message for a_2.l without sending anything to the watch.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.communication;

import j3.a_2;

import k5.g_2;
import k5.k_2;

public final class LegacyDataManager extends BLEDataManager {
    private static final String TAG = "LegacyDataManager";

    public static final Companion Companion = new Companion(null);

    /**
     * Sent as the whole initial packet by sendInitialData.
     */
    public static final byte RESET_VALUE = (byte) 1;

    @Override // com.samsung.android.app.twatchmanager.connectionmanager.communication.BLEDataManager
    public void requestToWatch(BLEDataManager.ModeChange modeChange) {
        k_2.e(modeChange, "modeChange");
        a_2.l(TAG, "requestToWatch", "modeChange:" + modeChange);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 defaultConstructorMarker) {
            this();
        }
    }

    @Override // com.samsung.android.app.twatchmanager.connectionmanager.communication.BLEDataManager
    public boolean onReceivedData(byte[] rawData) {
        k_2.e(rawData, "rawData");
        a_2.l(TAG, "handleReceiveData", "value:" + rawData.length);
        // Any payload, even a zero-length one, is reported as handled.
        return true;
    }

    @Override // com.samsung.android.app.twatchmanager.connectionmanager.communication.BLEDataManager
    public void onSentData() {
    }

    @Override // com.samsung.android.app.twatchmanager.connectionmanager.communication.BLEDataManager
    public void sendInitialData() {
        sendData(new byte[]{RESET_VALUE});
    }
}
