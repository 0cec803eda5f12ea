// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.weather.china;

public class CMAWeatherElement {
    public WeatherItem.Part weatherCurrent;
    public java.util.List<WeatherItem> weatherItems = new java.util.ArrayList<>();
}
