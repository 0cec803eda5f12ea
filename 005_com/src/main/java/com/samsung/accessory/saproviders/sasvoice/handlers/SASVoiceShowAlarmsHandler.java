/*
 * Shows alarm matches from dialog state as a choice list and toggles the alarm the user picks.
 * executeAction saves the action and listener in fields, and handleIntent reuses them to redraw
 * the list, so a choice can only be handled after executeAction has run. The shared listUtil keeps
 * the displayed choices that a picked id is looked up in.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.content.Intent;

import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceSamsungAlarmUtil;
import com.belviren.core.internal.dialogmanager.DialogDataType;
import com.belviren.core.internal.dialogmanager.util.DialogDataUtil;
import com.belviren.core.internal.dialogmanager.util.VLActionUtil;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.core.internal.util.Alarm;
import com.belviren.core.internal.util.ApplicationAdapter;
import com.belviren.sdk.recognition.VLAction;

public class SASVoiceShowAlarmsHandler extends VVSActionHandler implements WidgetActionListener{
        private VLAction mAction;
        private VVSActionHandlerListener mListener;
        private DialogDataUtil.ChoiceListUtil<Alarm> listUtil = new DialogDataUtil.ChoiceListUtil<Alarm>();
        @Override
        public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
            super.executeAction(action, listener);
            mAction = action;
            mListener = listener;

            VLActionUtil.getParamString(action, "choices", true);
            listUtil.showChoiceListWidget(listener, action, DialogDataType.ALARM_MATCHES, WidgetUtil.WidgetKey.ShowAlarmChoices,this,null);
            return false;
        }

        @Override
        public void handleIntent(Intent intent, Object data) throws IllegalArgumentException {
            // Any action other than the choice action goes to throwUnknownActionException; a
            // choice intent without extras does nothing.
            if (!intent.getAction().equals("com.belviren.core.internal.dialogmanager.Choice")){
                throwUnknownActionException(intent.getAction());
            } else if(intent.getExtras() != null) {
                // A missing "id" extra defaults to 0, which selects the first displayed choice.
                int id = intent.getExtras().getInt("id", 0);
                Alarm alarm = listUtil.displayedChoices.get(id);
                int alarmId = alarm.getId();
                boolean checkOnOff = alarm.isActive();

                SASVoiceSamsungAlarmUtil alarmUtil = new SASVoiceSamsungAlarmUtil();
                // The alarm's state from before the toggle is passed, not the new one.
                alarmUtil.turnOnOffSingleAlarm(ApplicationAdapter.getInstance().getApplicationContext(), alarmId, checkOnOff);

                // Flips the cached state: an active alarm gives setValue 0 and becomes inactive,
                // and an inactive one gives 1 and becomes active.
                int setValue = checkOnOff ? 0 : 1;
                alarm.setActive(setValue == 1 ? true : false);
                // Redraws the list with the saved action and listener, so the changed state is
                // shown.
                listUtil.showChoiceListWidget(mListener, mAction, DialogDataType.ALARM_MATCHES, WidgetUtil.WidgetKey.ShowAlarmChoices,this,null);
            }
        }
}
