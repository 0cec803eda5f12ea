package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.content.Intent;

import com.belviren.core.internal.dialogmanager.DialogDataType;
import com.belviren.core.internal.dialogmanager.util.DialogDataUtil;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.core.internal.util.Alarm;
import com.belviren.sdk.recognition.VLAction;

/**
 * Registered for "ShowDeleteAlarmWidget": lists the matched alarms as choices.
 */
public class SASVoiceDeleteAlarmHandler extends VVSActionHandler implements WidgetActionListener {
    private DialogDataUtil.ChoiceListUtil<Alarm> listUtil = new DialogDataUtil.ChoiceListUtil<Alarm>();

    @Override
    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
        super.executeAction(action, listener);
        listUtil.showChoiceListWidget(listener, action, DialogDataType.ALARM_MATCHES, WidgetUtil.WidgetKey.ShowAlarmChoices, this, null);
        return false;
    }

    @Override
    public void handleIntent(Intent intent, Object data) throws IllegalArgumentException {
        if (!"com.belviren.core.internal.dialogmanager.Choice".equals(intent.getAction())) {
            throwUnknownActionException(intent.getAction());
        }
    }
}
