/*
 * Thin Java wrapper over a native remote-control library: the library is loaded once when the
 * class initialises, and each public method logs and then calls its native counterpart.
 */
package com.samsung.accessory.saproviders.samusic;

import android.util.Log;

public class SAMusicRemoteControlService {
    private final static String TAG = "SAMusicRemoteControlService";
    static {
        Log.i(TAG, "loadLibrary()");
        // If the library cannot be loaded, class initialisation fails with UnsatisfiedLinkError
        // and no method of this class can be used.
        System.loadLibrary("SAMusicRemoteControlService");
    }

    public native int enableRemoteControlJNI();
    public native void disableRemoteControlJNI();
    public native void sendKeyCodeJNI(int keyCode, int  down);

    public int enableRemoteControl() {
        Log.d(TAG, "enableRemoteControl");
        return enableRemoteControlJNI();
    }

    public void disableRemoteControl() {
        Log.d(TAG, "disableRemoteControl");
        disableRemoteControlJNI();
    }

    public void sendKeyCode(int keyCode, int  down) {
        Log.d(TAG, "sendKeyCode");
        sendKeyCodeJNI(keyCode, down);
    }
}
