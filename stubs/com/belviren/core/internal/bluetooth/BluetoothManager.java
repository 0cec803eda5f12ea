// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.bluetooth;

public class BluetoothManager {
    private static final java.util.List<BluetoothManagerListener> LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static final android.os.Handler MAIN = new android.os.Handler(android.os.Looper.getMainLooper());

    /** No headset here: the manager reports itself ready (on the main thread, as its service would), SCO stays off. */
    public static void bluetoothManagerInit() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (BluetoothManagerListener l : LISTENERS) {
                    l.onBluetoothServiceConnected();
                }
            }
        });
    }

    public static void bluetoothManagerDestroy() {
        LISTENERS.clear();
    }

    public static void addListener(BluetoothManagerListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void startScoOnStartRecognition() {
    }

    public static void stopScoOnIdle() {
    }

    public static boolean isBluetoothAudioOn() {
        return false;
    }
}
