/*
 * Extends CMAWeatherLookupHandler to build weather messages from this app's own string-array
 * resources. weatherCode is mapped through SASVoiceCMAWeatherResourceUtil.WeatherCodeToWeatherType
 * to a type key from 0 to 16. That key picks an array, using the today set when dateType is TODAY.
 * One phrase is then taken from the array, and its day, temp and cur_temp tokens are replaced. A
 * key with no array falls back to the superclass message. The chosen phrase index is kept in the
 * field index, so later calls on the same instance reuse it.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceCMAWeatherResourceUtil;
import com.belviren.core.internal.dialogmanager.vvs.handlers.CMAWeatherLookupHandler;
import com.belviren.core.internal.logging.Logger;
import com.belviren.core.internal.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SASVoiceJPCMAWeatherLookupHandler extends CMAWeatherLookupHandler {

	private static Logger log = Logger.getLogger(SASVoiceJPCMAWeatherLookupHandler.class);
	/**
	 * Maps a weather type key to a string-array resource. Some keys share an array: 4 and 5 both
	 * map to thunderstorms, 7 and 8 to rainy, and 3 and 10 to partly sunny with showers.
	 */
	private static final HashMap<Integer, Integer> weatherCodeToStringArray = new HashMap<Integer, Integer>();
	/**
	 * Uses the same keys and sharing as weatherCodeToStringArray, but points to the today-worded
	 * arrays used when dateType is TODAY.
	 */
	private static final HashMap<Integer, Integer> weatherCodeTodayToStringArray;
	/**
	 * -1 means no phrase index has been chosen yet; any other value is the last index used and is
	 * shared by all later lookups on this instance.
	 */
	private int index = -1;

	static {

		weatherCodeToStringArray.put(Integer.valueOf(0), Integer.valueOf(R.array.weather_sunny));
		weatherCodeToStringArray.put(Integer.valueOf(1), Integer.valueOf(R.array.weather_mostly_cloudy));
		weatherCodeToStringArray.put(Integer.valueOf(2), Integer.valueOf(R.array.weather_partly_sunny));
		weatherCodeToStringArray.put(Integer.valueOf(3), Integer.valueOf(R.array.weather_partly_sunny_with_showers));
		weatherCodeToStringArray.put(Integer.valueOf(4), Integer.valueOf(R.array.weather_thunderstorms));
		weatherCodeToStringArray.put(Integer.valueOf(5), Integer.valueOf(R.array.weather_thunderstorms));
		weatherCodeToStringArray.put(Integer.valueOf(6), Integer.valueOf(R.array.weather_mixed_rain_and_snow));
		weatherCodeToStringArray.put(Integer.valueOf(7), Integer.valueOf(R.array.weather_rainy));
		weatherCodeToStringArray.put(Integer.valueOf(8), Integer.valueOf(R.array.weather_rainy));
		weatherCodeToStringArray.put(Integer.valueOf(9), Integer.valueOf(R.array.weather_showers));
		weatherCodeToStringArray.put(Integer.valueOf(10), Integer.valueOf(R.array.weather_partly_sunny_with_showers));
		weatherCodeToStringArray.put(Integer.valueOf(11), Integer.valueOf(R.array.weather_flurries));
		weatherCodeToStringArray.put(Integer.valueOf(12), Integer.valueOf(R.array.weather_snow));
		weatherCodeToStringArray.put(Integer.valueOf(13), Integer.valueOf(R.array.weather_ice));
		weatherCodeToStringArray.put(Integer.valueOf(14), Integer.valueOf(R.array.weather_foggy));
		weatherCodeToStringArray.put(Integer.valueOf(15), Integer.valueOf(R.array.weather_duststorm));
		weatherCodeToStringArray.put(Integer.valueOf(16), Integer.valueOf(R.array.weather_haze));
	}

	static {
		weatherCodeTodayToStringArray = new HashMap<Integer, Integer>();
		weatherCodeTodayToStringArray.put(Integer.valueOf(0), Integer.valueOf(R.array.weather_sunny_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(1), Integer.valueOf(R.array.weather_mostly_cloudy_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(2), Integer.valueOf(R.array.weather_partly_sunny_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(3), Integer.valueOf(R.array.weather_partly_sunny_with_showers_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(4), Integer.valueOf(R.array.weather_thunderstorms_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(5), Integer.valueOf(R.array.weather_thunderstorms_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(6), Integer.valueOf(R.array.weather_mixed_rain_and_snow_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(7), Integer.valueOf(R.array.weather_rainy_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(8), Integer.valueOf(R.array.weather_rainy_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(9), Integer.valueOf(R.array.weather_showers_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(10), Integer.valueOf(R.array.weather_partly_sunny_with_showers_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(11), Integer.valueOf(R.array.weather_flurries_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(12), Integer.valueOf(R.array.weather_snow_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(13), Integer.valueOf(R.array.weather_ice_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(14), Integer.valueOf(R.array.weather_foggy_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(15), Integer.valueOf(R.array.weather_duststorm_today));
		weatherCodeTodayToStringArray.put(Integer.valueOf(16), Integer.valueOf(R.array.weather_haze_today));

	}

	/**
	 * Picks one phrase from the array stringRes, either at the given strContext index or at the
	 * remembered index when strContext is null.
	 */
	private String getWeatherStringFromArrayRes(Integer strContext, int stringRes)
	{
		String [] strList = SASVoiceGlobal.getSvLangContext().getResources().getStringArray(stringRes);
		if (strContext == null) {
			// A random index is drawn only on the first null request. For example, with 3 phrases
			// and Math.random() giving 0.7, (int)(0.7 * 3) = 2, and later null requests keep
			// getting index 2.
			if (index == -1) {
				index = (int)(Math.random() * strList.length);
			}
			strContext = Integer.valueOf(index);
			log.debug("test_weather_code index from random " + strContext);
		}
		else {
			// An explicit strContext overrides the remembered index and becomes the index for
			// later null requests.
			index = strContext.intValue();
			log.debug("test_weather_code index left at " + strContext);
		}
		// The index, whether given or remembered, must be below this array's length, or indexing
		// throws ArrayIndexOutOfBoundsException.
		String toReturn = strList[strContext.intValue()];
		log.debug("test_weather_code forecast string " + toReturn);
		return toReturn;
	}

	private String getFormattedForecast(Integer strContext, int stringRes, int weatherCode, String day, String temp, String curTemp)
	{
		// The token keys are day, temp and cur_temp; StringUtils.replaceTokens substitutes these
		// values into the chosen phrase.
		Map<String, String> replacements = new HashMap<String, String>();
		replacements.put("day", day);
		replacements.put("temp", temp);
		replacements.put("cur_temp", curTemp);

		String stringWithTokens = getWeatherStringFromArrayRes(strContext, stringRes);		
		String toReturn = StringUtils.replaceTokens(stringWithTokens, replacements);
		return toReturn;
	}

	@Override
	public String getSpokenMsg(Integer strContext, String weatherPhenomenon,
			String day, String cityName, String address, String temp,
			String curTemp, int weatherCode, CMADateType dateType) {
		String ret = "";

		// Returns null when the mapped type key has no entry in the chosen table, and that null
		// selects the superclass fallback.
		Integer stringId = (dateType == CMADateType.TODAY ? weatherCodeTodayToStringArray : weatherCodeToStringArray).get(SASVoiceCMAWeatherResourceUtil.WeatherCodeToWeatherType(weatherCode));
		if (stringId == null) {
			ret = super.getSpokenMsg(strContext, weatherPhenomenon, day,
					cityName, address, temp, curTemp, weatherCode, dateType);
		} else {
			ret = getFormattedForecast(strContext, stringId, weatherCode, day, temp, curTemp);
		} 
		// Capitalization is applied to the fallback text as well as to the local phrase.
		return StringUtils.capitalize(ret);
	}

	@Override
	public String getMsg(Integer strContext,
			String day, String cityName,
			String address, String temp, String curTemp, int weatherCode,
			CMADateType dateType) {
		String ret = "";

		// Uses the same table choice and fallback as getSpokenMsg, and so shares the same index
		// field and the same phrase choice.
		Integer stringId = (dateType == CMADateType.TODAY ? weatherCodeTodayToStringArray : weatherCodeToStringArray).get(SASVoiceCMAWeatherResourceUtil.WeatherCodeToWeatherType(weatherCode));
		if (stringId == null) {
			ret = super.getMsg(strContext, day, cityName, address, temp, curTemp, weatherCode, dateType);
		}
		else {
			ret = getFormattedForecast(strContext, stringId, weatherCode, day, temp, curTemp);
		}		
		return StringUtils.capitalize(ret);
	}

	/**
	 * Starts from an empty string and appends the superclass's one-day message.
	 */
	@Override
	public String getOneDaySpokenMsg(Integer strContext, String mFormat,
			Integer calendarDay, 
			CMADateType dateType, String string) {

		
		String ret="";
		boolean isCarMode = false;

		if (isCarMode)
		{
			ret += string + SASVoiceGlobal.getSvLangContext().getString(R.string.sasvoice_space);
		}

		ret += super.getOneDaySpokenMsg(strContext, mFormat, calendarDay, dateType, string);

		return ret;
	}

}
