// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.weather.china;

public class CMAWeatherAdaptor {
    private CMAWeatherElement weatherElement;
    private String date;
    private String locationCity;
    private boolean today;
    private boolean datePlusSeven;

    public CMAWeatherElement getWeatherElement() {
        return weatherElement;
    }

    public void setWeatherElement(CMAWeatherElement weatherElement) {
        this.weatherElement = weatherElement;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public boolean isDatePlusSeven() {
        return datePlusSeven;
    }

    public void setDatePlusSeven(boolean datePlusSeven) {
        this.datePlusSeven = datePlusSeven;
    }
}
