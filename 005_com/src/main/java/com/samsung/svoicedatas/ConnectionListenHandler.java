/*
 * Serves as the abstract Handler base for connection listeners. It decodes the state messages that
 * ConnectionManager.notifyState posts and dispatches them, on this handler's looper thread, to the
 * IConnectionNoti callbacks. Subclasses implement those callbacks, because handleMessage is final.
 */
package com.samsung.svoicedatas;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public abstract class ConnectionListenHandler extends Handler implements IConnectionNoti {
    private final static String TAG = ConnectionListenHandler.class.getSimpleName();
    public ConnectionListenHandler(){
        super();
    }
    public ConnectionListenHandler(Looper looper){
        super(looper);
    }


    @Override
    final public void handleMessage(Message msg) {
        // Manager messages are recognised by this what value. arg1 carries the state ordinal and
        // arg2 the connection uid.
        if(msg.what == ConnectionManager.class.hashCode()){
            Log.d(TAG, "got Message " + msg.what + " arg1 =" +  msg.arg1);
            ConnectionManager.ConnectionState localValue = ConnectionManager.ConnectionState.values()[msg.arg1];
            // errorType is always 0 here, so onErrorOccured gets no detail.
            int uid = msg.arg2, errorType = 0;
            
            // UNKNOWN and INIT produce no callback.
            switch (localValue){
                case ERROR:
                    onErrorOccured(uid, errorType);
                    break;
                case CONNECTED:
                    onConnected(uid);
                    break;
                case CONNECTING:
                    onConnecting(uid);
                    break;
                case DISCONNECTED:
                    onDisConnected(uid);
                    break;
            }
        }
        // Runs for every message, handled or not.
        super.handleMessage(msg);
    }
}
