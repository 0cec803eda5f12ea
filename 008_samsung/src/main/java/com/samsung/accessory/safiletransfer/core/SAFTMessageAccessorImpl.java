/*
 * Turns JSON strings into transfer-complete, transfer-progress and error message objects, and
 * reads their fields back for the SAFTMessageAccessor base through its override hooks. Each build
 * method creates a fresh message object and fills it with fromJSON, so a malformed string reaches
 * the caller as a JSONException. The getters only forward to the message object's own accessors.
 */
package com.samsung.accessory.safiletransfer.core;

import com.samsung.accessory.safiletransfer.datamodel.OnErrorMessage;
import com.samsung.android.sdk.accessory.SAFTMessageAccessor;

import org.json.JSONException;

class SAFTMessageAccessorImpl extends SAFTMessageAccessor {

    @Override
    protected OnTransferCompleteMsg buildTransferComplteMsg(String message)
            throws JSONException {
        // A new object is made on every call, so no message state is shared between events.
        OnTransferCompleteMsg msg = new OnTransferCompleteMsg();
        msg.fromJSON(message);
        return msg;
    }

    @Override
    protected OnTransferProgressMsg buildTransferProgressMsg(String message)
            throws JSONException {
        OnTransferProgressMsg msg = new OnTransferProgressMsg();
        msg.fromJSON(message);
        return msg;
    }

    @Override
    protected OnErrorMessage buildErrorMsg(String message)
            throws JSONException {
        OnErrorMessage msg = new OnErrorMessage();
        msg.fromJSON(message);
        return msg;
    }

    /**
     * The three getTransactionId overloads are chosen by the argument's static type, so each event
     * kind reports its id from its own message class.
     */
    @Override
    protected int getTransactionId(OnTransferCompleteMsg transferCompleteMsg) {
        return transferCompleteMsg.getTransactionId();
    }

    @Override
    protected String getSourcePath(OnTransferCompleteMsg transferCompleteMsg) {
        return transferCompleteMsg.getSourcePath();
    }

    @Override
    protected String getDestinationPath(OnTransferCompleteMsg transferCompleteMsg) {
        return transferCompleteMsg.getDestPath();
    }
    @Override
    protected int getTransactionId(OnTransferProgressMsg transferProgressMsg) {
        return transferProgressMsg.getTransactionId();
    }

    @Override
    protected long getProgress(OnTransferProgressMsg transferProgressMsg) {
        return transferProgressMsg.getProgress();
    }

    @Override
    protected int getTransactionId(OnErrorMessage errorMsg) {
        return errorMsg.getTransactionId();
    }

    @Override
    protected int getErrorCode(OnErrorMessage errorMsg) {
        return errorMsg.getErrorCode();
    }

    @Override
    protected String getErrorMessage(OnErrorMessage errorMsg) {
        return errorMsg.getErrorMsg();
    }
}
