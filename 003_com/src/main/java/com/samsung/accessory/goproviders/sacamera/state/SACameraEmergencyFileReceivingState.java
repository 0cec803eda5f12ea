/*
 * Handles events while the service is in RECEIVING_EMERGENCY_FILE. Incoming files go to
 * receiveFileLocked with true as the third argument, and no notification progress is shown. A file
 * count of -1 or -2, or event 108, returns the service to IDLE. A detach or a connection result of
 * 1001 moves it to DISCONNECTED. Auto-transfer queries and transfer-now requests are relayed
 * through the connection manager as in the idle state.
 */
package com.samsung.accessory.goproviders.sacamera.state;

import com.samsung.accessory.goproviders.sacamera.SACameraServiceConnectionManager;
import com.samsung.accessory.goproviders.sacamera.SACameraServiceEvent;
import com.samsung.accessory.goproviders.sacamera.SACameraTransferService;
import com.samsung.accessory.goproviders.sacamera.setting.SACameraSettings;

public class SACameraEmergencyFileReceivingState extends SACameraServiceState {
    protected static final String TAG = "SACamera/EmergencyFileReceivingState";
    
    public SACameraEmergencyFileReceivingState(SACameraTransferService service,
            SACameraServiceConnectionManager manager) {
        super(service, manager, SACameraServiceState.RECEIVING_EMERGENCY_FILE);
    }

    @Override
    public boolean handleServiceEvent(SACameraServiceEvent evt) {
        boolean evt_handled = false;
        
        switch(evt.mEventType) {
        case 101: // attach state changed
            boolean isAttached = (Boolean) evt.mParams[0];
            // An attach of true changes nothing and returns false.
            if (isAttached) {
                // do nothing
            } else {
                mService.changeServiceStateLocked(SACameraServiceState.DISCONNECTED);
                mConnectionManager.closeConnection();
                mService.getServiceHandler().removeCallbacksAndMessages(null);
                evt_handled = true;
            }
            break;
        case 102: // connection result
            int connection_result = (Integer) evt.mParams[0];
            // Only 1001 is acted on here. A 1003 leaves the state unchanged and the event
            // unhandled.
            if (connection_result == 1001) {
                mService.changeServiceStateLocked(SACameraServiceState.DISCONNECTED);
                evt_handled = true;
            }
            break;
        case 103: // auto transfer state
            int autotransfer_state = (Integer) evt.mParams[0];
            // A parameter of -1 is replaced by the stored "sacamera_auto_transfer" setting, with 0
            // as the fallback. For example, -1 with a stored 1 sends 1, while a parameter of 0 is
            // sent as is.
            if (autotransfer_state == -1) {
                autotransfer_state = SACameraSettings.getSettings(
                        "sacamera_auto_transfer", 0);
            }
            mConnectionManager.sendAutoTransferRes(autotransfer_state);
            evt_handled = true;
            break;
        case 104:
            mConnectionManager.sendTransferNowReq();
            evt_handled = true;
            break;
        case 105: // transfer-now result
            boolean transfer_now_success = (Boolean) evt.mParams[0];
            mService.showTransferNowToast(transfer_now_success);
            evt_handled = true;
            break;
        case 106: // file count
            int count = (Integer) evt.mParams[0];
            // Only -1 and -2 leave this state. Any other count, including -3 or a positive number,
            // is marked handled with no state change.
            if (count == -1 || count == -2) {
                mService.changeServiceStateLocked(SACameraServiceState.IDLE);
            }
            evt_handled = true;
            break;
            
        case 108:
            mService.changeServiceStateLocked(SACameraServiceState.IDLE);
            evt_handled = true;
            break;
            
        case 109: // receiving file
           // transaction_ID is declared in this case and reused by case 110, because all cases of
           // one switch share a scope.
           int transaction_ID = (Integer) evt.mParams[0];
           String filepath = (String) evt.mParams[1];
           // Passing true marks the file as an emergency receive, while the normal receiving state
           // passes false.
           mService.receiveFileLocked(transaction_ID, filepath, true);
           evt_handled = true;
           break;
    
        case 110: // file received
            transaction_ID = (Integer) evt.mParams[0];
            String localpath = (String) evt.mParams[1];
            int transaction_result = (Integer) evt.mParams[2];
            // Unlike the normal receiving state, the transfer result is not reported to the
            // notification controller.
            mService.receiveFileDoneLocked(transaction_ID, localpath, 
                    transaction_result);
            evt_handled = true;
            break;      
        }
        return evt_handled;
    }

}
