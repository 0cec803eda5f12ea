// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.util;

public class Alarm {
    private boolean active;
    private int id;
    private int dayMask;
    private long time;
    private String name;
    private int hour;
    private int minute;
    private boolean weeklyRepeating;
    private String timeCanonical;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDayMask() {
        return dayMask;
    }

    public void setDayMask(int dayMask) {
        this.dayMask = dayMask;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean isWeeklyRepeating() {
        return weeklyRepeating;
    }

    public void setWeeklyRepeating(boolean weeklyRepeating) {
        this.weeklyRepeating = weeklyRepeating;
    }

    public String getTimeCanonical() {
        return timeCanonical;
    }

    public void setTimeCanonical(String timeCanonical) {
        this.timeCanonical = timeCanonical;
    }
}
