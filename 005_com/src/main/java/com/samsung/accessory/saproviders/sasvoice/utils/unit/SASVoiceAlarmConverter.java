/*
 * Builds a voice-data Alarm from a belviren Alarm. It copies the active flag, id, day mask and
 * time, and records whether the device uses 24-hour time. Input of any other type yields an Alarm
 * with no fields copied.
 */
package com.samsung.accessory.saproviders.sasvoice.utils.unit;

import android.text.format.DateFormat;

import com.samsung.svoicedatas.ModelObject;
import com.samsung.svoicedatas.model.items.Alarm;
import com.belviren.core.internal.util.ApplicationAdapter;

public class SASVoiceAlarmConverter extends SASVoiceBaseConverter {

	@Override
	public ModelObject ConvertingNtoS(Object NObject) {
		Alarm retObject = new Alarm();
		if(retObject != null) {
			if(NObject instanceof com.belviren.core.internal.util.Alarm) {
				Alarm SAlarm = retObject;
				com.belviren.core.internal.util.Alarm NAlarm = (com.belviren.core.internal.util.Alarm) NObject;
				
				// The clock format is read at conversion time, so a later change to the system
				// setting does not alter an Alarm that was already converted.
				boolean is24TimeFormat = DateFormat.is24HourFormat(ApplicationAdapter.getInstance().getApplicationContext());
				SAlarm.set24TimeFormat(is24TimeFormat);
				SAlarm.setActive(NAlarm.isActive());
				SAlarm.setId(NAlarm.getId());
				SAlarm.setDayMask(NAlarm.getDayMask());
				SAlarm.setTime(NAlarm.getTime());
			}
		}
		return retObject;
	}
}
