package com.samsung.accessory.saproviders.sasvoice.handlers;

import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.sdk.recognition.VLAction;

public class SASVoiceShowMemoLookupWidgetHandler extends VVSActionHandler {
    /**
     * Everything is delegated to SASVoiceMemoController, and its return value is passed back
     * unchanged.
     */
    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
        return getController(SASVoiceMemoController.class).executeAction(action, listener);
    }
}
