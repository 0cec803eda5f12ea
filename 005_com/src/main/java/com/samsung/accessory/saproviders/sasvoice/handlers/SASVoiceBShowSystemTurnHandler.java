/*
 * Adds no behaviour: executeAction passes the action and listener straight to
 * ShowSystemTurnHandler and returns its result.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers;

import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.handlers.ShowSystemTurnHandler;
import com.belviren.sdk.recognition.VLAction;

public class SASVoiceBShowSystemTurnHandler extends ShowSystemTurnHandler {
	
    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
        return super.executeAction(action, listener);
    }
    
}
