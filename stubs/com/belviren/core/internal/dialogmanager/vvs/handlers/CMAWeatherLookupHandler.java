// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager.vvs.handlers;

import android.content.Intent;

import com.belviren.core.internal.ResourceIdProvider;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.core.internal.vcs.WidgetResponseReceivedListener;

/**
 * Looks the weather up; there is no weather server here, so a request fails and the messages are
 * built from the values handed in.
 */
public class CMAWeatherLookupHandler extends VVSActionHandler implements WidgetActionListener, WidgetResponseReceivedListener {
    public enum CMADateType {
        TODAY, TOMORROW, OTHER
    }

    public String getSpokenMsg(Integer strContext, String weatherPhenomenon, String day, String cityName,
            String address, String temp, String curTemp, int weatherCode, CMADateType dateType) {
        return getMsg(strContext, day, cityName, address, temp, curTemp, weatherCode, dateType);
    }

    public String getMsg(Integer strContext, String day, String cityName, String address, String temp,
            String curTemp, int weatherCode, CMADateType dateType) {
        return day + " " + (cityName != null ? cityName : address) + " " + temp;
    }

    @Override
    public void handleIntent(Intent intent, Object param) {
    }

    @Override
    public void onResponseReceived() {
    }

    @Override
    public void onRequestScheduled() {
    }

    @Override
    public void onRequestFailed() {
        onRequestFailed(null);
    }

    public void onRequestFailed(ResourceIdProvider.string prompt) {
        if (getListener() != null && prompt != null) {
            String text = getString(prompt);
            getListener().showBelvirenTextAndTTS(text, text);
        }
    }

    public String getOneDaySpokenMsg(Integer strContext, String msg, Integer calendarDay, CMADateType dateType,
            String oneDaySpoken) {
        return msg + oneDaySpoken;
    }
}
