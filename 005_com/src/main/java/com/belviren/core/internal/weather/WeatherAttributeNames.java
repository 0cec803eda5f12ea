/*
 * Defines string constants naming weather attributes, such as location, temperature and forecast
 * text, so other code can share one spelling for each key.
 */
package com.belviren.core.internal.weather;

public class WeatherAttributeNames
{
    public static final String LOCATION = "Location";
    public static final String TEMPERATURE = "Temperature";
    public static final String FORECAST_DATE = "ForecastDate";
    public static final String SHORT_TEXT = "ShortText";
    public static final String LONG_TEXT = "LongText";
    /**
     * Each of the maximum and minimum temperatures has two separate keys, one without and one with
     * a trailing C.
     */
    public static final String TEMP_MAX = "TempMax";
    public static final String TEMP_MAX_C = "TempMaxC";
    public static final String TEMP_MIN = "TempMin";
    public static final String TEMP_MIN_C = "TempMinC";
    public static final String WEATHER_CODE = "WeatherCode";
    public static final String WEATHER_TEXT = "WeatherText";
}
