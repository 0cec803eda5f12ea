/*
 * Defines two JSON messages with org.json, using key names and message ids from
 * SAClockSettingModel. ClockSettingResp carries a city's unique id, GMT and DST values, text color
 * index, city name and time-zone id. Its toJSON adds a msgId of "dual-clock-setting", while
 * fromJSON reads the six data fields and ignores msgId. PhoneAddCityReq carries only a message id.
 */
package com.samsung.accessory.saproviders.saclocksetting;

import org.json.JSONException;
import org.json.JSONObject;

public class SAClockSettingJson {
    public static final class ClockSettingResp implements SAClockSettingModel.JsonSerializable {
        int mUniqueId;
        int gmt;
        int dst;
        int color;
        String mCity;
        String mTimezoneID;

        public void setID (final int value) {
            mUniqueId = value;
        }

        public void setCity (final String value) {
            mCity = value;
        }

        public void setGMT (final int value) {
            gmt = value;
        }

        public void setDST (final int value) {
            dst = value;
        }

        public void setColor (final int value) {
            color = value;
        }

        public void setTimezoneID (final String value) {
            mTimezoneID = value;
        }

        public int getID() {
            return mUniqueId;
        }

        public String getCity() {
            return mCity;
        }

        public int getGMT() {
            return gmt;
        }

        public int getDST() {
            return dst;
        }

        public int getColor() {
            return color;
        }

        public String getTimezoneID() {
            return mTimezoneID;
        }

        public ClockSettingResp() {
        }

        public ClockSettingResp(final int id, final int gmt, final int dst, final int color, final String mCity, final String mTimezoneID) {
            this.mUniqueId = id;
            this.gmt = gmt;
            this.dst = dst;
            this.color = color;
            this.mCity = mCity;
            this.mTimezoneID = mTimezoneID;
        }

        /**
         * data must be a String holding a JSON object, or the cast throws ClassCastException. Each
         * get call throws JSONException when its key is missing or its value cannot be converted,
         * so a message lacking any of the six fields fails as a whole.
         */
        public void fromJSON(final Object data) throws JSONException {
            final JSONObject json = new JSONObject((String)data);
            this.mUniqueId = json.getInt(SAClockSettingModel.CITY_ID);
            this.gmt = json.getInt(SAClockSettingModel.GMT);
            this.dst = json.getInt(SAClockSettingModel.DST);
            this.color = json.getInt(SAClockSettingModel.TEXT_COLOR);
            this.mCity = json.getString(SAClockSettingModel.ADD_CITY);
            this.mTimezoneID = json.getString(SAClockSettingModel.TIMEZONE_ID);
        }

        /**
         * Returns a JSONObject rather than a string. JSONObject.put with a null value removes the
         * key, so a null city or time-zone id is left out, and passing such output back through
         * fromJSON throws.
         */
        public Object toJSON() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put(SAClockSettingModel.MSG_ID, SAClockSettingModel.DUAL_CLOCK_SETTING);
            json.put(SAClockSettingModel.CITY_ID, this.mUniqueId);
            json.put(SAClockSettingModel.GMT, this.gmt);
            json.put(SAClockSettingModel.DST, this.dst);
            json.put(SAClockSettingModel.TEXT_COLOR, this.color);
            json.put(SAClockSettingModel.ADD_CITY, this.mCity);
            json.put(SAClockSettingModel.TIMEZONE_ID, this.mTimezoneID);
            return json;
        }
    }

    public static final class PhoneAddCityReq implements SAClockSettingModel.JsonSerializable {
        private String msgId;
        public String getMsgId() {
            return msgId;
        }
        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        /**
         * Whatever msgId arrives is stored; it is not compared with PHONE_ADD_CITY_REQ.
         */
        public void fromJSON(final Object data) throws JSONException {
            final JSONObject json = new JSONObject((String)data);
            this.msgId = json.getString(SAClockSettingModel.MSG_ID);
        }

        /**
         * Always writes the PHONE_ADD_CITY_REQ constant, whatever the msgId field holds.
         */
        public Object toJSON() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put(SAClockSettingModel.MSG_ID, SAClockSettingModel.PHONE_ADD_CITY_REQ);
            return json;
        }
    }

}
