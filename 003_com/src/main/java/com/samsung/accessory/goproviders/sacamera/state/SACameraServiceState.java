/*
 * Base for the service's state objects. Each subclass keeps its state code, the transfer service
 * and the connection manager, and implements handleServiceEvent, returning whether it consumed the
 * event. Subclasses move the service between states by passing the codes declared here to
 * changeServiceStateLocked.
 */
package com.samsung.accessory.goproviders.sacamera.state;

import com.samsung.accessory.goproviders.sacamera.SACameraServiceConnectionManager;
import com.samsung.accessory.goproviders.sacamera.SACameraServiceEvent;
import com.samsung.accessory.goproviders.sacamera.SACameraTransferService;

public abstract class SACameraServiceState {
    protected static final String TAG = "SACamera/ServiceState";
    
    /**
     * The state codes 11 to 15 are what changeServiceStateLocked receives and what getState
     * returns.
     */
    public static final int DISCONNECTED = 11;
    public static final int CONNECTING = 12;
    public static final int IDLE = 13;
    public static final int RECEIVING_FILE = 14;
    public static final int RECEIVING_EMERGENCY_FILE = 15;
    
    /**
     * Set once in the constructor, with no setter, so each instance stands for exactly one state.
     */
    private int mState;
    protected SACameraTransferService mService;
    protected SACameraServiceConnectionManager mConnectionManager;
    
    public SACameraServiceState(SACameraTransferService service, 
            SACameraServiceConnectionManager manager, int state) {
        mService = service;
        mConnectionManager = manager;
        mState = state;
    }
    
    public int getState() {
        return mState;
    }
    
    public abstract boolean handleServiceEvent(SACameraServiceEvent evt);
    
}
