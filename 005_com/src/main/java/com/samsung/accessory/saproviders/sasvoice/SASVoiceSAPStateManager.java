/*
 * Holds one process-wide connection state in a static field and reports each change to registered
 * listeners. updateState stores a new value and notifies only when it differs from the current
 * one, calling the listener method that matches the new state. Listeners are added with
 * registerStateListener and removed singly or all at once.
 */
package com.samsung.accessory.saproviders.sasvoice;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SASVoiceSAPStateManager {
    static final String TAG = SASVoiceSAPStateManager.class.getSimpleName();

    public interface SAPStateListener {
        public void onDisconnected();

        public void onConnected();

        public void onConnectionFailed();

    }


    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTION_FAILED = 2;

    /**
     * Starts as disconnected, so a first updateState(STATE_DISCONNECTED) produces no notification.
     */
    private static int currentState = STATE_DISCONNECTED;

    /**
     * A copy-on-write list lets a listener register or unregister during notification without
     * breaking the loop, because each loop walks a snapshot.
     */
    private static List<SAPStateListener> mSAPStateListers = new CopyOnWriteArrayList<SAPStateListener>();

    private SASVoiceSAPStateManager() {
    }

    /**
     * Example: updateState(STATE_CONNECTED) called twice in a row stores the value and notifies
     * listeners only on the first call.
     */
    public static void updateState(int state) {
        if (currentState != state) {
            currentState = state;
            notifySAPStateListeners(currentState);
        }
    }

    public static int getCurrentState() {
        return currentState;
    }

    /**
     * A state value outside the three constants is still stored by updateState, but no case
     * matches, so no listener is called.
     */
    private static void notifySAPStateListeners(int changedTo) {
        switch (changedTo) {
            case STATE_DISCONNECTED:
                Log.i(TAG, "updateStatus got called : STATE_DISCONNECTED");
                for (SAPStateListener listener : mSAPStateListers) {
                    listener.onDisconnected();
                }
                break;
            case STATE_CONNECTED:
                Log.i(TAG, "updateStatus got called : STATE_CONNECTED");
                for (SAPStateListener listener : mSAPStateListers) {
                    listener.onConnected();
                }
                break;

            case STATE_CONNECTION_FAILED:
                Log.i(TAG, "updateStatus got called : STATE_CONNECTION_FAILED");
                for (SAPStateListener listener : mSAPStateListers) {
                    listener.onConnectionFailed();
                }
                break;
        }
    }

    public static void registerStateListener(SAPStateListener dataPickedListener) {
        Log.d(TAG, "registerStateListener =" + dataPickedListener);
        // The contains check uses equals, so registering the same listener twice leaves a single
        // entry and it is notified once per change.
        if (!mSAPStateListers.contains(dataPickedListener)) {
            mSAPStateListers.add(dataPickedListener);
        }
    }

    public static void unRegisterStateListener(SAPStateListener dataPickedListener) {
        if (mSAPStateListers.contains(dataPickedListener)) {
            mSAPStateListers.remove(dataPickedListener);
        }
    }

    public static void unRegisterStateListenerAll() {
        mSAPStateListers.clear();
    }

}
