// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.weather.china;

public class WeatherItem {
    public static class Part {
        public String temperature;
        public String weatherCode;
    }

    public java.util.Date date;
    public Part day = new Part();
    public Part night = new Part();
}
