package com.belviren.core.internal.dialogmanager.vvs;

import com.belviren.sdk.recognition.VLAction;

/**
 * Handles one action of the dialog server's answer.
 */
public abstract class VVSActionHandler {
    private VVSActionHandlerListener listener;

    /**
     * Keeps the turn's listener for the handler's later reports. Returns whether the handler
     * waits for more (asynchronous) work: the base handler does not.
     */
    public boolean executeAction(VLAction action, VVSActionHandlerListener actionListener) {
        listener = actionListener;
        return false;
    }

    protected VVSActionHandlerListener getListener() {
        return listener;
    }
}
