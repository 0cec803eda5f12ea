/*
 * Reacts to events while no accessory is connected. An attach moves the service to CONNECTING. A
 * detach re-enters DISCONNECTED and tears down the connection and the handler queue. A connection
 * result of 1001 or 1003 sets DISCONNECTED or IDLE. Event 104 is consumed without sending
 * anything.
 */
package com.samsung.accessory.goproviders.sacamera.state;

import com.samsung.accessory.goproviders.sacamera.SACameraServiceConnectionManager;
import com.samsung.accessory.goproviders.sacamera.SACameraServiceEvent;
import com.samsung.accessory.goproviders.sacamera.SACameraTransferService;

public class SACameraDisconnectedState extends SACameraServiceState {
    protected static final String TAG = "SACamera/DisconnectedState";
    
    public SACameraDisconnectedState(SACameraTransferService service,
            SACameraServiceConnectionManager manager) {
        super(service, manager, SACameraServiceState.DISCONNECTED);
    }

    @Override
    public boolean handleServiceEvent(SACameraServiceEvent evt) {
        boolean evt_handled = false;
        
        switch (evt.mEventType) {     
        case 101: // attach state changed
            boolean isAttached = (Boolean) evt.mParams[0];
            if (isAttached) {
                mService.changeServiceStateLocked(SACameraServiceState.CONNECTING);
                evt_handled = true;
            } else {
                // A repeated detach while already disconnected still closes the connection and
                // empties the service handler's queue, the same teardown the other states perform.
                mService.changeServiceStateLocked(SACameraServiceState.DISCONNECTED);
                mConnectionManager.closeConnection();
                mService.getServiceHandler().removeCallbacksAndMessages(null);
                evt_handled = true;
            }
            break;
        case 102: // connection result
            // The parameter must be an Integer. A 102 carrying a code other than 1001 or 1003 is
            // left unhandled.
            int connection_result = (Integer) evt.mParams[0];
            if (connection_result == 1001) {
                mService.changeServiceStateLocked(SACameraServiceState.DISCONNECTED);
                evt_handled = true;
            } else if (connection_result == 1003) {
                mService.changeServiceStateLocked(SACameraServiceState.IDLE);
                evt_handled = true;
            }
            break;
        // Event 104 is only marked handled, whereas the idle and receiving states forward it as a
        // transfer-now request.
        case 104:
            // do nothing
            evt_handled = true;
            break;
        }
        return evt_handled;
    }
}
