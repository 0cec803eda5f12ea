/*
 * Runs a normal transfer in RECEIVING_FILE and keeps the notification controller in step with it.
 * A file count sets the total. Each finished file counts as completed or failed, and progress
 * events update the bar. End or error events close the notification with a reason and return to
 * IDLE. A detach or a connection result of 1001 ends the notification with reason 2 and moves to
 * DISCONNECTED. Auto-transfer and transfer-now events are relayed as in the idle state.
 */
package com.samsung.accessory.goproviders.sacamera.state;

import android.util.Log;

import com.samsung.accessory.goproviders.sacamera.SACameraServiceConnectionManager;
import com.samsung.accessory.goproviders.sacamera.SACameraServiceEvent;
import com.samsung.accessory.goproviders.sacamera.SACameraTransferService;
import com.samsung.accessory.goproviders.sacamera.setting.SACameraSettings;

public class SACameraFileReceivingState extends SACameraServiceState {
    protected static final String TAG = "SACamera/FileReceivingState";
    
    public SACameraFileReceivingState(SACameraTransferService service,
            SACameraServiceConnectionManager manager) {
        super(service, manager, SACameraServiceState.RECEIVING_FILE);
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
                mService.changeServiceStateLocked(SACameraServiceState.DISCONNECTED);
                // Before the connection is closed, the open transfer notification is finished with
                // reason 2, so it does not stay active after detach.
                mService.getNotiController().transferDone(2);
                mConnectionManager.closeConnection();
                mService.getServiceHandler().removeCallbacksAndMessages(null);
                evt_handled = true;
            }
            break;
        case 102: // connection result
            int connection_result = (Integer) evt.mParams[0];
            if (connection_result == 1001) {
                // Here the notification is finished before the state change, the reverse of the
                // detach order above.
                mService.getNotiController().transferDone(2);
                mService.changeServiceStateLocked(SACameraServiceState.DISCONNECTED);
                evt_handled = true;
            }
            break;
        case 103: // auto transfer state
            int autotransfer_state = (Integer) evt.mParams[0];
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
            // The state goes to IDLE before the notification is closed. Counts map to reasons as
            // -3 to 3, -2 to 2 and -1 to 1. Any other negative, such as -5, keeps the default
            // reason 1.
            if (count < 0) {
                Log.w(TAG, "exceptional case - GEAR1");
                // error
                mService.changeServiceStateLocked(SACameraServiceState.IDLE);
                int reason =  1;
                switch (count) {
                case -3:
                    reason = 3;
                    break;
                case -2:
                    reason = 2;
                    break;
                case -1:
                    reason = 1;
                    break;
                }
                mService.getNotiController().transferDone(reason);
            } else {
                // update total file count
                mService.getNotiController().updateMaxFileCount(count);
            }
            evt_handled = true;
            break;
        case 107: // transfer finished with reason
            // The reason from the event is passed to transferDone unchanged, after the state
            // returns to IDLE.
            int done_reason = (Integer) evt.mParams[0];
            mService.changeServiceStateLocked(SACameraServiceState.IDLE);
            mService.getNotiController().transferDone(done_reason);
            evt_handled = true;
            break;
            
        case 109: // receiving file
           int transaction_ID = (Integer) evt.mParams[0];
           String filepath = (String) evt.mParams[1];
           // false marks an ordinary receive, as opposed to the emergency state's true.
           mService.receiveFileLocked(transaction_ID, filepath, false);
           evt_handled = true;
           break;
    
        case 110: // file received
            transaction_ID = (Integer) evt.mParams[0];
            String localpath = (String) evt.mParams[1];
            int transaction_result = (Integer) evt.mParams[2];
            // The service records the result first. Then a result of 0 counts as a completed file,
            // and any other value counts as a failed one.
            mService.receiveFileDoneLocked(transaction_ID, localpath, transaction_result);
            if (transaction_result == 0) {
                mService.getNotiController().onOneFileCompleted();
            } else {
                mService.getNotiController().onOneFileFailed();
            }
            evt_handled = true;
            break;      
        case 111: // progress
            int id = (Integer) evt.mParams[0];
            // The progress parameter must be boxed as a Long; an Integer here would throw
            // ClassCastException.
            long progress = (Long) evt.mParams[1];
            //XXX: updateProgress API's parameter type should be long
            mService.getNotiController().updateProgress((int)progress);
            evt_handled = true;
            break;
        }
        return evt_handled;
    }

}
