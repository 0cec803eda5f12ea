// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.weather;

public class WeatherInfoUtil {
    private String currentTemp;
    private int currentWeatherCode;
    private String dateForOneDayWidget;
    private String maximumTempOneDayWeather;
    private String minimumTempOneDayWeather;
    private String weatherDate;

    public String getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public int getCurrentWeatherCode() {
        return currentWeatherCode;
    }

    public void setCurrentWeatherCode(int currentWeatherCode) {
        this.currentWeatherCode = currentWeatherCode;
    }

    public String getDateForOneDayWidget() {
        return dateForOneDayWidget;
    }

    public void setDateForOneDayWidget(String dateForOneDayWidget) {
        this.dateForOneDayWidget = dateForOneDayWidget;
    }

    public String getMaximumTempOneDayWeather() {
        return maximumTempOneDayWeather;
    }

    public void setMaximumTempOneDayWeather(String maximumTempOneDayWeather) {
        this.maximumTempOneDayWeather = maximumTempOneDayWeather;
    }

    public String getMinimumTempOneDayWeather() {
        return minimumTempOneDayWeather;
    }

    public void setMinimumTempOneDayWeather(String minimumTempOneDayWeather) {
        this.minimumTempOneDayWeather = minimumTempOneDayWeather;
    }

    public String getWeatherDate() {
        return weatherDate;
    }

    public void setWeatherDate(String weatherDate) {
        this.weatherDate = weatherDate;
    }

    /** The day's values read from the forecast element for the given date (none without it). */
    public static WeatherInfoUtil getWeatherInfoUtil(android.content.Context context, WeatherElement element, String date) {
        WeatherInfoUtil util = new WeatherInfoUtil();
        util.weatherDate = date;
        return util;
    }
}
