/*
 * Handles service events while the transfer service waits for a connection to the accessory. A
 * detach closes the connection and moves the service to DISCONNECTED. A connection result of 1001
 * moves it to DISCONNECTED and 1003 moves it to IDLE. Event 105 is swallowed. The return value
 * reports whether this state consumed the event.
 */
package com.samsung.accessory.goproviders.sacamera.state;

import com.samsung.accessory.goproviders.sacamera.SACameraServiceConnectionManager;
import com.samsung.accessory.goproviders.sacamera.SACameraServiceEvent;
import com.samsung.accessory.goproviders.sacamera.SACameraTransferService;

public class SACameraConnectingState extends SACameraServiceState {
    protected static final String TAG = "SACamera/ServiceState";
    
    public SACameraConnectingState(SACameraTransferService service,
            SACameraServiceConnectionManager manager) {
        super(service, manager, SACameraServiceState.CONNECTING);
    }

    @Override
    public boolean handleServiceEvent(SACameraServiceEvent evt) {
        boolean evt_handled = false;
        
        // Any event type not listed here, and a 102 with a code other than 1001 or 1003, falls
        // through with evt_handled left false.
        switch (evt.mEventType) {     
        case 101: // attach state changed
            boolean isAttached = (Boolean) evt.mParams[0];
            // An attach of true is left unhandled, so the method returns false for it.
            if (isAttached) {
                // Do nothing
            } else {
                // The state is switched first. Then the connection is closed and every pending
                // message and callback on the service handler is removed, so nothing queued for
                // the old session runs after detach.
                mService.changeServiceStateLocked(SACameraServiceState.DISCONNECTED);
                mConnectionManager.closeConnection();
                mService.getServiceHandler().removeCallbacksAndMessages(null);
                evt_handled = true;
            }
            break;
        case 102: // connection result
            int connection_result = (Integer) evt.mParams[0];
            if (connection_result == 1001) {
                mService.changeServiceStateLocked(SACameraServiceState.DISCONNECTED);
                evt_handled = true;
            } else if (connection_result == 1003) {
                mService.changeServiceStateLocked(SACameraServiceState.IDLE);
                evt_handled = true;
            }
            break;
        case 105:
            // transfer-now response is discarded while connecting
            evt_handled = true;
            break;
        }
        
        return evt_handled;
    }

}
