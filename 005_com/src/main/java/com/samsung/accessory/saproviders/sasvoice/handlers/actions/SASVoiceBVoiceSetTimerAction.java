/*
 * Shows the set-timer widget with the time string given through time() and then reports success;
 * the time may be null if time() was never called.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers.actions;

import com.samsung.accessory.saproviders.sasvoice.SASVoiceCore;
import com.belviren.core.internal.dialogmanager.DMAction;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;

public class SASVoiceBVoiceSetTimerAction extends DMAction {

    private String time;

    @Override
    protected void execute() {
        SASVoiceCore.getInstance().showWidget(WidgetUtil.WidgetKey.SetTimer, null, this.time, null);
        getListener().actionSuccess();
    }

    public DMAction time(final String time) {
        this.time = time;
        return this;
    }
}
