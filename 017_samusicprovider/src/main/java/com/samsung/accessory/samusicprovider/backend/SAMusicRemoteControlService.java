/*
 * Thin Java wrapper over a native library: the static initializer loads it when the class is first
 * initialized, and each public method logs its name and forwards to the matching native method,
 * returning the native result only when enabling.
 */
package com.samsung.accessory.samusicprovider.backend;

import android.util.Log;

public class SAMusicRemoteControlService {
    private static final String TAG = "SAMusicRemoteControlService";
    static {
        Log.i(TAG,"loadLibrary()");
        // If the library cannot be found, loading throws and the class fails to initialize.
        System.loadLibrary("SAMusicRemoteControlService");        
    }
    
    public int enableRemoteControl() {
        Log.d(TAG,"enableRemoteControl");
        return enableRemoteControlJNI();
    }    
        
    public void disableRemoteControl() {
        Log.d(TAG,"disableRemoteControl");
        disableRemoteControlJNI();
    }
    
    public void sendKeyCode(int keyCode, int bPressed) {
        Log.d(TAG,"sendKeyCode");
        sendKeyCodeJNI(keyCode,bPressed);        
    }
    
    public native int enableRemoteControlJNI();
    public native void disableRemoteControlJNI();
    public native void sendKeyCodeJNI(int keyCode, int bPressed);
}
