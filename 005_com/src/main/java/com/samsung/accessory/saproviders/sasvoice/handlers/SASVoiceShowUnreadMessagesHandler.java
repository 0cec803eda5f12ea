package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.content.Intent;

import com.belviren.core.internal.dialogmanager.util.DialogDataUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.core.internal.dialogmanager.vvs.handlers.clientdriven.AlertReadbackHandler;
import com.belviren.core.internal.messages.SMSMMSAlert;
import com.belviren.sdk.recognition.VLAction;

/**
 * All readback behaviour is inherited from AlertReadbackHandler; intents sent to this widget are
 * ignored.
 */
public class SASVoiceShowUnreadMessagesHandler extends AlertReadbackHandler implements WidgetActionListener {
    private DialogDataUtil.ChoiceListUtil<SMSMMSAlert> listUtil = new DialogDataUtil.ChoiceListUtil<>();

    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
        // Passes the inherited result straight back to the caller.
        return super.executeAction(action, listener);
    }

    public void handleIntent(Intent data, Object param) throws IllegalArgumentException {
    }
}
