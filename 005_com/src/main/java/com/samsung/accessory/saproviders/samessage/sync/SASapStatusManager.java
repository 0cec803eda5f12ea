/*
 * Keeps one process-wide connection state and passes each change on to registered listeners.
 * updateState stores a new value and notifies only when it differs from the stored one. Each state
 * maps to one callback per listener, and both failure codes share onConnectionFailed. Registering
 * while connected replays onConnected to every registered listener, not only the new one. Removing
 * the last listener resets the state to STATE_UNKNOWN.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.util.Log;

import java.util.ArrayList;

public class SASapStatusManager {
    public static final String TAG = "GM/SapStatusManager";

   public static final int STATE_UNKNOWN = -1;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTION_FAILED = 2;
    public static final int STATE_CONNECTION_FAILED_NO_PROVIDER = 3;

    /**
     * Starts as STATE_UNKNOWN, so the first updateState with any defined state differs and
     * notifies.
     */
    private static int mCurrentState = STATE_UNKNOWN;
    private static ArrayList<SAPStateListener> mSAPStateListers = new ArrayList<SAPStateListener>();

    private SASapStatusManager()
    {

    }
    public static void updateState(int state) {

        Log.d(TAG, "updateState mCurrentState = " + mCurrentState + " state = " + state);
        // Repeated identical states are dropped; for example, two calls of updateState(1) give one
        // round of onConnected.
        if (mCurrentState!= state) {
            mCurrentState = state;
            notifySAPStateListeners(mCurrentState);
        }
    }

    public static int getCurrentState()
    {
        Log.d(TAG, "current status = " + mCurrentState);
        return mCurrentState;
    }

    private static void notifySAPStateListeners(int state){
        // STATE_UNKNOWN, or any value without a case, matches nothing, so no listener is called.
        switch(state) {

            case SASapStatusManager.STATE_DISCONNECTED:
                Log.d(TAG, "updateStatus got called : STATE_DISCONNECTED");
                for (SAPStateListener listener : mSAPStateListers)
                    listener.onDisconnected();
                break;
            case SASapStatusManager.STATE_CONNECTED:
                Log.d(TAG, "updateStatus got called : STATE_CONNECTED");
                for( SAPStateListener listener: mSAPStateListers)
                    listener.onConnected();
                break;
            case SASapStatusManager.STATE_CONNECTION_FAILED:
            case SASapStatusManager.STATE_CONNECTION_FAILED_NO_PROVIDER:
                Log.d(TAG, "updateStatus got called : STATE_CONNECTION_FAILED");
                for (SAPStateListener listener : mSAPStateListers)
                    listener.onConnectionFailed();
                break;
        }
    }

    public static void registerStateListener(SAPStateListener listener) {
        Log.d(TAG,"registerStateListener (" + mSAPStateListers.size());


        // contains uses equals, so a listener already present is neither added twice nor replayed.
        if(mSAPStateListers.contains(listener) == false) {

            mSAPStateListers.add(listener);
            Log.d(TAG, "add listener +" + listener);
            // A newly added listener learns about an already established connection
            if(mCurrentState == STATE_CONNECTED)
                notifySAPStateListeners(getCurrentState());
        }
    }

    public static void unRegisterStateListener(SAPStateListener listener) {

        if(mSAPStateListers.contains(listener) == true) {
            Log.d(TAG, "remove listener +" + listener);
            mSAPStateListers.remove(listener);
        }
        // With no listeners left the state resets, so a later updateState(STATE_CONNECTED) still
        // notifies even if the stored state was already connected.
        if(mSAPStateListers.size() == 0)
            mCurrentState = STATE_UNKNOWN;
        Log.d(TAG," unRegisterStateListener (" + mSAPStateListers.size() + ") curr = "+ mCurrentState);

    }

    public interface SAPStateListener{
        public void onConnected();
        public void onDisconnected();
        public void onConnectionFailed();
    }

    public static void init()
    {
        // Only the state is reset; registered listeners stay in the list.
        mCurrentState = STATE_UNKNOWN;

    }

}
