/*
 * Handles events while connected with no transfer running. A file count event starts a transfer. A
 * negative count enters RECEIVING_EMERGENCY_FILE. Any other count starts the notification with
 * that total and enters RECEIVING_FILE. Auto-transfer queries are answered and transfer-now
 * requests are forwarded through the connection manager. A detach or a connection result of 1001
 * moves the service to DISCONNECTED.
 */
package com.samsung.accessory.goproviders.sacamera.state;

import com.samsung.accessory.goproviders.sacamera.SACameraServiceConnectionManager;
import com.samsung.accessory.goproviders.sacamera.SACameraServiceEvent;
import com.samsung.accessory.goproviders.sacamera.SACameraTransferService;
import com.samsung.accessory.goproviders.sacamera.setting.SACameraSettings;

public class SACameraIdleState extends SACameraServiceState {
    protected static final String TAG = "SACamera/IdleState";
    
    public SACameraIdleState(SACameraTransferService service,
            SACameraServiceConnectionManager manager) {
        super(service, manager, SACameraServiceState.IDLE);
        
    }

    @Override
    public boolean handleServiceEvent(SACameraServiceEvent evt) {
        boolean evt_handled = false;
        
        switch(evt.mEventType) {
        case 101: // attach state changed
            boolean isAttached = (Boolean) evt.mParams[0];
            if (isAttached) {
                // do nothing
            } else {
                // On detach the connection is closed and the service handler's queue is emptied,
                // so pending work from this session is dropped.
                mService.changeServiceStateLocked(SACameraServiceState.DISCONNECTED);
                mConnectionManager.closeConnection();
                mService.getServiceHandler().removeCallbacksAndMessages(null);
                evt_handled = true;
            }
            break;
        case 102: // connection result
            int connection_result = (Integer) evt.mParams[0];
            // A 1003 result is left unhandled here and the state stays IDLE.
            if (connection_result == 1001) {
                mService.changeServiceStateLocked(SACameraServiceState.DISCONNECTED);
                evt_handled = true;
            }
            break;
        case 103: // auto transfer state
            int autotransfer_state = (Integer) evt.mParams[0];
            // -1 means no value was supplied, so the stored "sacamera_auto_transfer" setting is
            // sent instead, with 0 as the fallback.
            if (autotransfer_state == -1) {
                autotransfer_state = SACameraSettings.getSettings(
                        "sacamera_auto_transfer", 0);
            }
            mConnectionManager.sendAutoTransferRes(autotransfer_state);
            evt_handled = true;
            break;
        case 104:
            // The request goes straight to the connection manager. Event 105 later carries the
            // outcome, which is shown as a toast.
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
            // A count of -1 enters the emergency state with no notification. A count of 4 calls
            // transferStart(4) before switching to RECEIVING_FILE, so the notification already
            // exists when that state's count, progress and file events update it.
            if (count < 0) {
                mService.changeServiceStateLocked(SACameraServiceState.RECEIVING_EMERGENCY_FILE);
            } else {
                mService.getNotiController().transferStart(count);
                mService.changeServiceStateLocked(SACameraServiceState.RECEIVING_FILE);
            }
            evt_handled = true;
            break;
        }
        return evt_handled;
    }

}
