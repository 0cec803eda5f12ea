/*
 * Alarm holds one alarm's id, day mask, time, active flag and 24-hour flag, and converts them to
 * and from a JSONObject under the KEY_ names. toJson writes active as 1 or 0, and fromJson turns
 * it back by comparing with 1, so the two round-trip. fromJson uses opt reads, so a missing key
 * gives 0 or false.
 */
package com.samsung.svoicedatas.model.items;

import com.samsung.svoicedatas.ModelObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Alarm extends ModelObject {

    public static final String KEY_24_TIME_FORMAT = "is24TimeFormat";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_ID = "id";
    public static final String KEY_MASK = "mask";
    public static final String KEY_TIME = "time";
    boolean is24TimeFormatSamsung = false;
    int id = 0; //alarm id
    int mask = 0; // day mask
    long time = 0; //time
    boolean active = false; // active state


    public Alarm() {

    }
    public Alarm(JSONObject object){
        fromJson(object);
    }
    @Override
    public JSONObject toJson() {
        JSONObject retObject = new JSONObject();
        try{
            retObject.putOpt(KEY_ID, id);
            retObject.putOpt(KEY_TIME, time);
            retObject.putOpt(KEY_24_TIME_FORMAT,is24TimeFormatSamsung);
            retObject.putOpt(KEY_MASK, mask);
            // Active is written as an int rather than a boolean, because fromJson reads it with
            // optInt and compares the result with 1.
            retObject.put(KEY_ACTIVE, (active? 1 : 0));
        } catch (JSONException e){

        }
        return retObject;
    }

    /**
     * Time holds the hour and minute as decimal digits: 1745 gives hour 1745 / 100 = 17 here and
     * minute 1745 % 100 = 45 in getMinute.
     */
    public long getHour() {
        return (time / 100);
    }

    public long getMinute() {
        return (time % 100);
    }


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
        return mask;
    }

    public void setDayMask(final int dayMask) {
        this.mask = dayMask;
    }

    public long getTime() {
        return time;
    }

    public void setTime(final long time) {
        this.time = time;
    }

    public boolean is24TimeFormat() {
        return is24TimeFormatSamsung;
    }

    public void set24TimeFormat(final boolean is24TimeFormat) {
        this.is24TimeFormatSamsung = is24TimeFormat;
    }
    @Override
    public boolean fromJson(JSONObject object) {
        this.id = object.optInt(KEY_ID);
        // Any value other than 1, including an absent key, leaves the alarm inactive.
        this.active = (object.optInt(KEY_ACTIVE) == 1?true : false);
        this.is24TimeFormatSamsung = object.optBoolean(KEY_24_TIME_FORMAT);
        this.mask = object.optInt(KEY_MASK);
        // Read with optInt, so only values in int range come through intact even though the field
        // is a long.
        this.time = object.optInt(KEY_TIME);

        return true;
    }
    @Override
    public String toString() {
        return "Alarm{" +
                "id=" + id +
                ",active=" + active +
                ",time=" + time +
                ",dayMask=" + mask +
                ",}";
    }
}
