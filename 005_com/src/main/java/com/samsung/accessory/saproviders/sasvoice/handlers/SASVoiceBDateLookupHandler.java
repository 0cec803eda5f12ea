/*
 * Extends the date lookup handler to answer a request for the current time. When the action has no
 * "Date" value and its "Time" is exactly "current", it builds the present moment, shifted to the
 * action's "GmtOffset" in hours when that offset is nonzero. It formats that moment and shows and
 * speaks it through the current_time string. Whether or not that reply was given, the inherited
 * DateLookupHandler.executeAction then runs and its result is returned.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.text.format.DateFormat;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.belviren.core.internal.dialogmanager.util.VLActionUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.handlers.DateLookupHandler;
import com.belviren.core.internal.schedule.DateUtil;
import com.belviren.core.internal.util.ApplicationAdapter;
import com.belviren.sdk.recognition.VLAction;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SASVoiceBDateLookupHandler  extends DateLookupHandler{


	@Override
	public boolean executeAction(VLAction action, VVSActionHandlerListener listener){
		// A missing GmtOffset defaults to 0, which leaves the device clock unshifted.
		float offset = VLActionUtil.getParamFloat(action, "GmtOffset", 0f, false);
		String date = VLActionUtil.getParamString(action, "Date", false);
		
		if (date == null || date.isEmpty()) {
            String time = VLActionUtil.getParamString(action, "Time", false);
            // The match is exact and case-sensitive, so "Current" or a real clock time skips the
            // custom reply.
            if (time != null && "current".equals(time)) {

            	// Stays null if building the date throws, and is then passed as null to
            	// showBelvirenTextAndTTS.
            	String toTts = null;
            	try {					
					Date td = buildDateFromString(time, offset);
					// Formatting goes through DateUtil.formatDisplayTime, not through the private
					// helper further down in this class.
					String tmp = DateUtil.formatDisplayTime(td);;
					// Strip a literal "null" the formatter may leave in the text
					if(tmp.contains("null")){
						tmp = tmp.replace("null", "");
					}
					toTts = SASVoiceGlobal.getSvLangContext().getString(R.string.current_time, tmp);
				} catch (ParseException e) {
					e.printStackTrace();
				}
                
                // This reply is sent before the superclass runs below, so the inherited handler
                // still gets the same action afterwards.
                getListener().showBelvirenTextAndTTS(toTts, toTts);
            }
        }		
		// Reached on every path, including after the current-time reply above.
		return super.executeAction(action, listener);
	}
	
	 /**
	  * The 24-hour pattern "kk:mm" counts hours 1 to 24, while "h:mm" counts 1 to 12. In 12-hour
	  * mode, getHours() above 11 (12 to 23) gets the pm wrapper. For example, 13:05 becomes "1:05"
	  * wrapped in time_pm, and 09:30 becomes "9:30" wrapped in time_am.
	  */
	 private static String formatDisplayTime(Date date) {
	        String strTime;
	        ApplicationAdapter mAdapter = ApplicationAdapter.getInstance();

	        if (DateFormat.is24HourFormat(mAdapter.getApplicationContext()))
	            strTime = DateFormat.format("kk:mm", date).toString();
	        else {
	            strTime = DateFormat.format("h:mm", date).toString();
	            if (date.getHours() > 11) {
	                strTime = SASVoiceGlobal.getSvLangContext().getString(R.string.time_pm, strTime);
	            } else {
	                strTime = SASVoiceGlobal.getSvLangContext().getString(R.string.time_am, strTime);
	            }
	        }

	        return strTime;
	    }
	 
	 /**
	  * Returns the current time as a Date, shifted to the given GMT offset (in hours) when it is nonzero,
	  * otherwise the device's current time taken from System.currentTimeMillis().
	  */
	 protected Date buildDateFromString(String sRefDate, float gmtOffset) throws ParseException {
	        Date dateObj = null;

	        long dateMillis;
	    	TimeZone tz = TimeZone.getDefault();
	    	boolean isDaylightTime = false;
	    	if (tz.inDaylightTime(new Date())) {
	    	    isDaylightTime = true;
	    	}

	        // The returned Date always comes from the current clock; sRefDate is not read.
	        dateMillis = System.currentTimeMillis();
	        if (gmtOffset != 0f) {
	            // Removes the device zone's offset at this instant, then adds the requested
	            // offset, so the device zone's wall clock shows the target zone's local time.
	            // Example: device at UTC+1 (3,600,000 ms) with gmtOffset 5.5 gives millis -
	            // 3,600,000 + 19,800,000. Math.round on the double keeps fractional offsets such
	            // as 5.5 or 5.75 exact to the millisecond.
	            dateMillis = dateMillis - tz.getOffset(dateMillis) + Math.round(gmtOffset * 3600000d);
	        }
	        Calendar c = Calendar.getInstance();
	        c.setTimeInMillis(dateMillis);
	        dateObj = c.getTime();

	        return dateObj;
	    }
	
}
