/*
 * Tracks one process-wide connection state in static fields and fans changes out to registered
 * listeners. updateState records a new state and calls the matching listener method, registration
 * replays a connected state, and removing the last listener forgets the state. The class cannot be
 * instantiated, so all access is through static methods.
 */
package com.samsung.accessory.texttemplateprovider.sync;

import android.util.Log;

import java.util.ArrayList;

public class SAPStatusManager {

    public static final String TAG = "TTP/SAPStatusManager";
    /* Connection states of SAP service */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTION_FAILED = 2;
    public static final int STATE_CONNECTION_FAILED_NO_PROVIDER = 3;
    public static final int STATE_UNKNOWN = -1;

    public interface SAPStateListener {
        public void onConnected();
        public void onDisconnected();
        public void onConnectionFailed();
    }
    /**
     * Shared by every caller; it holds each listener at most once because registration checks
     * contains first.
     */
    private static ArrayList<SAPStateListener> mSAPStateListers = new ArrayList<SAPStatusManager.SAPStateListener>();

    private static int mCurrentState = STATE_UNKNOWN;

    private SAPStatusManager() {
    }

    /**
     * Listeners hear only real changes: repeating the current state does nothing, so e.g. two
     * DISCONNECTED updates in a row give one onDisconnected call.
     */
    public static void updateState(int state) {
        Log.d(TAG, "updateState mCurrentState = "+mCurrentState+" state = "+ state);
        if(mCurrentState != state) {
            mCurrentState = state;
            notifySAPStateListeners(mCurrentState);
        }
    }

    public static int getCurrentState() {
        Log.d(TAG, "current status = "+ mCurrentState);
        return mCurrentState;
    }

    private static void notifySAPStateListeners(int state) {
        // Both failure states map to onConnectionFailed, and UNKNOWN or any other value notifies
        // no one.
        switch(state) {
            case STATE_CONNECTED:
                Log.d(TAG, "updateStatus got called : STATE_CONNECTED");
                for(SAPStateListener stateListener : mSAPStateListers) {
                    stateListener.onConnected();
                }
                break;
            case STATE_DISCONNECTED:
                Log.d(TAG, "updateStatus got called : STATE_DISCONNECTED");
                for(SAPStateListener stateListener : mSAPStateListers) {
                    stateListener.onDisconnected();
                }
                break;
            case STATE_CONNECTION_FAILED:
            case STATE_CONNECTION_FAILED_NO_PROVIDER:
                Log.d(TAG, "updateStatus got called : STATE_CONNECTION_FAILED");
                for(SAPStateListener stateListener : mSAPStateListers) {
                    stateListener.onConnectionFailed();
                }
                break;
            case STATE_UNKNOWN:
            default:
                break;
        }
    }

    public static void registerStateListener(SAPStateListener stateListener) {
        Log.d(TAG, "registerStateListener ("+mSAPStateListers.size());
        if(!mSAPStateListers.contains(stateListener)) {
            mSAPStateListers.add(stateListener);
            Log.d(TAG, "add listener +" + stateListener);
            // The replay goes through notifySAPStateListeners, so every registered listener, not
            // only the new one, gets onConnected again.
            if(mCurrentState == STATE_CONNECTED) {
                notifySAPStateListeners(getCurrentState());
            }
        }
    }

    public static void unRegisterStateListener(SAPStateListener stateListener) {
        if(mSAPStateListers.contains(stateListener)) {
            Log.d(TAG, "remove listener +" + stateListener);
            mSAPStateListers.remove(stateListener);
        }

        // With no listeners left the state returns to UNKNOWN, so the next updateState notifies
        // even if it repeats the state held before.
        if(mSAPStateListers.size() == 0) {
            mCurrentState = STATE_UNKNOWN;
        }
        Log.d(TAG,  " unRegisterStateListener ("+mSAPStateListers.size()+") curr = "+mCurrentState);
    }

    /**
     * Resets only the state; registered listeners stay.
     */
    public static void init() {
        mCurrentState = STATE_UNKNOWN;
    }
}
