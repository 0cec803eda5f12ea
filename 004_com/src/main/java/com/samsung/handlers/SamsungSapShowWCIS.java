/*
 * Action handler that passes each action to the base VVSActionHandler, then reports false whatever
 * the base call returned.
 */
package com.samsung.handlers;

import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.sdk.recognition.VLAction;

public class SamsungSapShowWCIS extends VVSActionHandler {
    public SamsungSapShowWCIS() {
        super();
    }

    @Override
    public boolean executeAction(VLAction action, final VVSActionHandlerListener actionListener) {
        // Runs the base handling first; its return value is discarded.
        super.executeAction(action, actionListener);
        return false;
    }
}
