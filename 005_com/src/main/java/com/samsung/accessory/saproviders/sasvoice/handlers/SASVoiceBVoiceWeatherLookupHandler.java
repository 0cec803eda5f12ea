/*
 * Routes weather voice actions and their callbacks to one of two delegate handlers, choosing on
 * each call with SASVoiceGlobal.isSalesCodeChinaTelecom(). The CMA-based handler is used when that
 * check returns true, and the JP handler otherwise. Both delegates are created with this instance
 * and kept for its lifetime. State a delegate holds between executeAction and the later response
 * or failure callbacks therefore stays in that one delegate, as long as the sales-code check gives
 * the same answer across those calls. Date-type and info arguments arrive as Object and are cast
 * to the active delegate's own types.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.content.Intent;

import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.belviren.core.internal.ResourceIdProvider;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.handlers.CMAWeatherLookupHandler;
import com.belviren.core.internal.dialogmanager.vvs.handlers.WeatherLookupHandler;
import com.belviren.core.internal.weather.WeatherInfoUtil;
import com.belviren.sdk.recognition.VLAction;

public class SASVoiceBVoiceWeatherLookupHandler extends VVSActionHandler {

    /**
     * Both delegates are built eagerly, even though only one is used while the sales code stays
     * the same.
     */
    SASVoiceJPCMAWeatherLookupHandler mJPCMAWeatherHandler = new SASVoiceJPCMAWeatherLookupHandler();
    SASVoiceJPWeatherLookupHandler mJPWeatherHandler = new SASVoiceJPWeatherLookupHandler();

    @Override
	public boolean executeAction(VLAction action,
			VVSActionHandlerListener listener) {
    	
    	boolean ret;
    	// The delegate's return value is passed back unchanged, so the listener contract is
    	// whatever that delegate keeps.
    	if( SASVoiceGlobal.isSalesCodeChinaTelecom() )
    		ret = mJPCMAWeatherHandler.executeAction(action, listener);
    	else
    		ret = mJPWeatherHandler.executeAction(action, listener);
    	
		return ret;
	}

	public void handleIntent(Intent intent, Object param) throws IllegalArgumentException {
		if( SASVoiceGlobal.isSalesCodeChinaTelecom() )
    		mJPCMAWeatherHandler.handleIntent(intent, param);
    	else
    		mJPWeatherHandler.handleIntent(intent, param);
		return;
	}
	
	public void onResponseReceived() {
		if( SASVoiceGlobal.isSalesCodeChinaTelecom() )
            mJPCMAWeatherHandler.onResponseReceived();
        else
            mJPWeatherHandler.onResponseReceived();	
	}

    public void onRequestScheduled() {
	
    }

	public void onRequestFailed() {
		if( SASVoiceGlobal.isSalesCodeChinaTelecom() )
            mJPCMAWeatherHandler.onRequestFailed();
        else
            mJPWeatherHandler.onRequestFailed();	
	}

	public void onRequestFailed(ResourceIdProvider.string arg0) {
		if( SASVoiceGlobal.isSalesCodeChinaTelecom() )
            mJPCMAWeatherHandler.onRequestFailed(arg0);
        else
            mJPWeatherHandler.onRequestFailed(arg0);	
	}
	
	public String getSpokenMsg(Integer strContext,
            String weatherPhenomenon, String day, String cityName,
            String address, String temp, String curTemp, int weatherCode,
            Object dateType) {
		
		String ret="";
		
		// dateType must be a CMADateType on this branch and a WeatherLookupHandler.DateType on the
		// other, or the cast throws ClassCastException.
		if( SASVoiceGlobal.isSalesCodeChinaTelecom() )
			ret = mJPCMAWeatherHandler.getSpokenMsg(strContext, weatherPhenomenon, day, cityName, address, temp, curTemp, weatherCode, (CMAWeatherLookupHandler.CMADateType) dateType);
		else
			ret = mJPWeatherHandler.getSpokenMsg(strContext, weatherPhenomenon, day, cityName, address, temp, curTemp, weatherCode, (WeatherLookupHandler.DateType) dateType);
		
		return ret;
	}
	
	public String getMsg(Integer strContext,
            String day, String cityName,
            String address, String temp, String curTemp, int weatherCode,
            Object dateType) {
	
		String ret="";
		
		if( SASVoiceGlobal.isSalesCodeChinaTelecom() )
			ret = mJPCMAWeatherHandler.getMsg(strContext, day, cityName, address, temp, curTemp, weatherCode, (CMAWeatherLookupHandler.CMADateType)dateType);
		else
			ret = mJPWeatherHandler.getMsg(strContext, day, cityName, address, temp, curTemp, weatherCode, (WeatherLookupHandler.DateType)dateType);
	
		return ret;
	}

	public String getOneDaySpokenMsg(Integer strContext, String msg,
			Integer calendarDay, Object dateType, String oneDaySpoken) {
		// The empty default is what callers get outside the CMA branch, because only that branch
		// assigns a result here.
		String ret="";
		if( SASVoiceGlobal.isSalesCodeChinaTelecom() )
			ret = mJPCMAWeatherHandler.getOneDaySpokenMsg(strContext, msg, calendarDay, (CMAWeatherLookupHandler.CMADateType)dateType, oneDaySpoken);
		
		return ret;
	}
    
    /**
     * This overload mirrors the one above: it forwards only when the sales-code check is false, so
     * on the CMA branch it returns the empty string.
     */
    public String getOneDaySpokenMsg(Integer strContext, Object infoUtil,
            String msg, String spokenForm, Object dateType,
            String oneDaySpoken) {
        String ret = "";
        if(!SASVoiceGlobal.isSalesCodeChinaTelecom())
            ret = mJPWeatherHandler.getOneDaySpokenMsg(strContext, (WeatherInfoUtil)infoUtil, msg, spokenForm, (WeatherLookupHandler.DateType)dateType, oneDaySpoken);
        return ret;
    }
	

}
