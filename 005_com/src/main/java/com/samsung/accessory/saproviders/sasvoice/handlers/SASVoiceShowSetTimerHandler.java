package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.content.Intent;

import com.samsung.accessory.saproviders.sasvoice.handlers.actions.SASVoiceBVoiceSetTimerAction;
import com.belviren.core.internal.dialogmanager.DMActionType;
import com.belviren.core.internal.dialogmanager.DialogDataType;
import com.belviren.core.internal.dialogmanager.util.VLActionUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.core.internal.userlogging.UserLoggingEngine;
import com.belviren.core.internal.util.StringUtils;
import com.belviren.sdk.recognition.VLAction;

public class SASVoiceShowSetTimerHandler extends VVSActionHandler implements WidgetActionListener {
    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
        super.executeAction(action, listener);
        String time = VLActionUtil.getParamString(action, "time", false);
        UserLoggingEngine.getInstance().landingPageViewed("timer");
        // A non-blank time is saved in dialog state; a blank one falls back to the time stored by
        // an earlier turn.
        if (!StringUtils.isNullOrWhiteSpace(time)) {
            getListener().storeState(DialogDataType.TIMER_DATA, time);
        } else {
            time = (String) getListener().getState(DialogDataType.TIMER_DATA);
        }
        // The timer is set only when doit is true.
        if (VLActionUtil.getParamBool(action, "doit", false, false)) {
            save();
        }
        return false;
    }

    private void save() {
        // Reads the stored state rather than the parameter, so a time given in an earlier turn is
        // used; it is null if none was ever stored.
        String time = (String) getListener().getState(DialogDataType.TIMER_DATA);
        getAction(DMActionType.SET_TIMER, SASVoiceBVoiceSetTimerAction.class).time(time).queue();
    }

    private String getCanonicalTimeStringFromParam(String param) {
        return (param == null || !param.contains("+")) ? param : param.substring(param.lastIndexOf("+"));
    }

    public void handleIntent(Intent data, Object param) throws IllegalArgumentException {
    }
}
