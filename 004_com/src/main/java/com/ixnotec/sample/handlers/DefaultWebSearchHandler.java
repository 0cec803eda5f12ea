/*
 * Web search handler whose action step does nothing: construction defers to the parent, and each
 * action call returns false.
 */
package com.ixnotec.sample.handlers;

import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.handlers.clientdriven.WebSearchHandler;
import com.belviren.sdk.recognition.VLAction;

/**
 * Action handler for WetSearch
 */
public class DefaultWebSearchHandler extends WebSearchHandler {
    public DefaultWebSearchHandler() {
        super();
    }

    @Override
    public boolean executeAction(VLAction action, final VVSActionHandlerListener actionListener) {
        // Neither the action nor the listener is read.
        return false;
    }
}
