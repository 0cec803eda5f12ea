/*
 * Answers a world-time voice request by working out the current wall-clock time at a given GMT
 * offset and then reporting it as both spoken and shown text and as a world-time widget.
 * executeAction reads the action's parameters and passes only the numeric offset to
 * buildDateFromString, which shifts the present instant. formatDisplayTime then renders that Date
 * as hour and minute, following the device's 12- or 24-hour setting. handleIntent only logs the
 * intent's action.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.content.Intent;
import android.text.format.DateFormat;
import android.util.Log;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.belviren.core.internal.dialogmanager.util.VLActionUtil;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.core.internal.util.ApplicationAdapter;
import com.belviren.sdk.recognition.VLAction;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SASVoiceWorldTimeResponseHandler extends VVSActionHandler implements WidgetActionListener {

    private static final String TAG = SASVoiceWorldTimeResponseHandler.class.getSimpleName();

    @Override
    public boolean executeAction(final VLAction action, final VVSActionHandlerListener listener) {
        Log.d(TAG, "executeAction()" + action.getName());
        final String location = VLActionUtil.getParamString(action, "Location", false);
        final float gmtOffset = VLActionUtil.getParamFloat(action, "GmtOffset", 0.0f, false);
        final String time = VLActionUtil.getParamString(action, "Time", true);
        final String timeZone = VLActionUtil.getParamString(action, "TimeZone", true);
        Log.d(TAG, "time=" + time + ", timeZone=" + timeZone + ", gmtOffset=" + gmtOffset);
        Date dateObj;
        try {
            // Only the float offset affects the computed date; if a ParseException is caught, the
            // device's current time is used instead.
            dateObj = this.buildDateFromString(gmtOffset);
        } catch (ParseException e) {
            dateObj = new Date();
            Log.e(TAG, e.getMessage());
        }
        // The location and the formatted time fill the placeholders of the world_time string, and
        // the same text is used for both display and speech.
        final String toTts = SASVoiceGlobal.getSvLangContext().getString(R.string.world_time,
                location, formatDisplayTime(dateObj));
        Log.d(TAG, "will TTS world time as '" + toTts + "'");
        getListener().showBelvirenTextAndTTS(toTts, toTts);
        getListener().showWidget(WidgetUtil.WidgetKey.ShowWorldTime, null, dateObj, null);
        return false;
    }

    @Override
    public void handleIntent(final Intent intent, final Object payload) throws IllegalArgumentException {
        Log.d(TAG, "handleIntent() " + intent.getAction());
    }

    /**
     * Shifts now by the difference between the target offset and the device's offset, so
     * formatting the result in the device zone shows the target zone's clock; for example, a
     * device at UTC+1 without DST and gmtOffset 9.0 give 32,400,000 - 3,600,000 = 28,800,000 ms,
     * which is eight hours ahead.
     */
    private Date buildDateFromString(final float gmtOffset) throws ParseException {
        final TimeZone defaultTimezone = TimeZone.getDefault();
        long currentGmtOffset = defaultTimezone.getRawOffset();
        // Adding the DST savings makes currentGmtOffset match the device's actual local clock
        // right now, not just its standard offset.
        if (defaultTimezone.inDaylightTime(new Date())) {
            currentGmtOffset += defaultTimezone.getDSTSavings();
        }
        // Converts hours to milliseconds, so fractional offsets work: 5.5 gives 19,800,000 ms, and
        // the long cast truncates toward zero.
        final long timeOffset = (long) (gmtOffset * 60.0f * 60.0f * 1000.0f);
        final long currentTimeInMillis = System.currentTimeMillis();
        final long expectedTimeInMillis = currentTimeInMillis + timeOffset - currentGmtOffset;
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(expectedTimeInMillis);
        final Date dateObj = calendar.getTime();
        return dateObj;
    }

    /**
     * In 24-hour mode "kk" gives hours 1 to 24; otherwise "h" gives 1 to 12, and getHours (0 to
     * 23) picks the suffix, so 13:05 becomes "1:05" inside the time_pm string.
     */
    private static String formatDisplayTime(final Date date) {
        String formattedCurrentTime;
        if (DateFormat.is24HourFormat(ApplicationAdapter.getInstance().getApplicationContext())) {
            formattedCurrentTime = DateFormat.format("kk:mm", date).toString();
        } else {
            final String formattedCurrentTime12HOUR = DateFormat.format("h:mm", date).toString();
            if (date.getHours() > 11) {
                formattedCurrentTime = SASVoiceGlobal.getSvLangContext().getString(R.string.time_pm, formattedCurrentTime12HOUR);
            } else {
                formattedCurrentTime = SASVoiceGlobal.getSvLangContext().getString(R.string.time_am, formattedCurrentTime12HOUR);
            }
        }
        return formattedCurrentTime;
    }
}
