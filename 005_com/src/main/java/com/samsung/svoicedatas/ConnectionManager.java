/*
 * An eagerly created process-wide singleton that keeps a list of listener handlers. It turns each
 * Connection state change into one Message per listener. Connection.setConnectionState calls
 * notifyState, and ConnectionListenHandler decodes the result on its own thread.
 */
package com.samsung.svoicedatas;

import android.os.Message;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionManager {
    private final static String TAG = ConnectionManager.class.getSimpleName();
    private List<ConnectionListenHandler> eListeners =new CopyOnWriteArrayList<>();
    private static ConnectionManager mInstance = new ConnectionManager();
    public static ConnectionManager getInstance(){
        return mInstance;
    }

    private ConnectionManager(){
        Log.d(TAG, "made");
    }

    public boolean addListener(ConnectionListenHandler h){
        Log.d(TAG, "CM listener count = " + eListeners.size() +" add one ");

        // Rejects a handler already in the list and returns false for it.
        return !this.eListeners.contains(h)? this.eListeners.add(h):false;
    }
    public boolean removeListener(ConnectionListenHandler h){
        Log.d(TAG, "CM listener count = " + eListeners.size() +" remove one ");
        return this.eListeners.remove(h);
    }

    /**
     * Runs on the caller's thread, but delivery is asynchronous. A listener that reads the state
     * later may therefore see a newer value than the one in its message.
     */
    protected void notifyState(Connection c) {
        if(this.eListeners.size() != 0) {
            ConnectionListenHandler listener;
            Iterator<ConnectionListenHandler> iter = this.eListeners.iterator();
            while (iter.hasNext()) {
                // a Message can only be queued once, so each listener gets its own
                Message notiMsg = new Message();
                notiMsg.what = ConnectionManager.class.hashCode();
                // The ordinal is decoded with values()[arg1] in ConnectionListenHandler, so both
                // sides depend on the constant order below.
                notiMsg.arg1 = c.getState().ordinal();
                notiMsg.arg2 = c.getUid();
                listener = iter.next();
                listener.sendMessage(notiMsg);
            }
        }
    }

    /**
     * Reordering or inserting constants changes the ordinals carried in arg1 and shifts which
     * callback fires.
     */
    public enum ConnectionState{
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        ERROR,
        UNKNOWN,INIT
    }
    public enum ConnectionType{
        INIT,
        LOCAL,
        SAP
    }
}
