/*
 * Holds ClockSettingResp, one dual clock settings record (city id, GMT and DST values, text color,
 * city name, time zone id) that converts to and from JSON using the key names in Model. toJSON
 * builds a JSONObject tagged with msgId set to Model.DUAL_CLOCK_SETTING; fromJSON expects the JSON
 * text as a String and reads the same six keys back, ignoring msgId.
 */
package com.samsung.accessory.clocksettingsprovider.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockSettingJsonModel {

	public static final class ClockSettingResp implements Model.JsonSerializable {
		
		/**
		 * With the no-argument constructor these stay 0 and null until the setters or fromJSON
		 * fill them.
		 */
		int mUniqueId, gmt, dst, color;
		String mCity;
		String mTimezoneID;
		public void setID(int id) {
			this.mUniqueId = id;
		}
		
		public void setCity(String city) {
			this.mCity = city;
		}
		
		public void setGMT(int gmt) {
			this.gmt = gmt;
		}
		
		public void setDST(int DST) {
			this.dst = DST;
		}
		
		public void setColor(int color) {
			this.color = color;
		}
		
		public void setTimezoneID(String timeZone) {
			this.mTimezoneID = timeZone;
		}
		
		public int getID() {
			return this.mUniqueId;
		}
		
		public String getCity() {
			return this.mCity;
		}
		
		public int getGMT() {
			return this.gmt;
		}
		
		public int getDST() {
			return this.dst;
		}
		
		public int getColor() {
			return this.color;
		}
		
		public String getTimezoneID() {
			return this.mTimezoneID;
		}
		
		public ClockSettingResp() {
		}
		
		public ClockSettingResp(final int id,final int gmt,final int dst,final int color, final String city,final String timeZoneId) {
			
			this();
			this.mUniqueId = id;
			this.gmt = gmt;
			this.dst = dst;
			this.color = color;
			this.mCity = city;
			this.mTimezoneID = timeZoneId;
			
		}
		
		/**
		 * The argument must be a String, since any other type fails the cast; every key must be
		 * present, or getInt/getString throws JSONException and leaves the fields read so far
		 * already overwritten.
		 */
		public void fromJSON(final Object jsonObj) throws JSONException {
			JSONObject json = new JSONObject((String) jsonObj);
			this.mUniqueId = json.getInt(Model.CITY_ID);
			this.gmt = json.getInt(Model.GMT);
			this.dst = json.getInt(Model.DST);
			this.color = json.getInt(Model.TEXT_COLOR);
			this.mCity = json.getString(Model.ADD_CITY);			
			this.mTimezoneID = json.getString(Model.TIMEZONE_ID);

		}

		/**
		 * org.json drops a key whose value is null, so a null city or time zone id is omitted, and
		 * feeding that output back to fromJSON then throws.
		 */
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(Model.MSG_ID, Model.DUAL_CLOCK_SETTING);
			json.put(Model.CITY_ID, this.mUniqueId);
			json.put(Model.GMT, this.gmt);
			json.put(Model.DST, this.dst);
			json.put(Model.TEXT_COLOR, this.color);
			json.put(Model.ADD_CITY, this.mCity);
			json.put(Model.TIMEZONE_ID, this.mTimezoneID);
			return json;
		}
}
}
