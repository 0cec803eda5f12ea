/*
 * Shared constants for the dual clock feature: the preferences file name and its keys, the intent
 * action that starts the settings send, the message id, and the JSON keys, along with the
 * JsonSerializable contract implemented by ClockSettingResp.
 */
package com.samsung.accessory.clocksettingsprovider.datamodel;

import org.json.JSONException;

public class Model {

    // Interface for JSON implementation
    public interface JsonSerializable {
	/**
	 * Takes Object so each implementation picks its input form; ClockSettingResp requires a JSON
	 * String.
	 */
	public void fromJSON(Object jsonObject) throws JSONException;

	public Object toJSON() throws JSONException;
    }

    /**
     * Keys within the DUAL_SETTINGS_PREFS file; the settings screen reads the unique id, city name
     * and text color keys.
     */
    public static final String WATCH_DUALCLOCK_UNIQUEID = "watch_dualclock_uniqueid";
    public static final String WATCH_DUALCLOCK_GMT = "watch_dualclock_gmt";
    public static final String WATCH_DUALCLOCK_DST = "watch_dualclock_dst";
    public static final String WATCH_DUALCLOCK_CITYNAME = "watch_dualclock_cityname";
    public static final String WATCH_DUALCLOCK_TEXTCOLOR = "watch_dualclock_textcolor";
    public static final String DUAL_SETTINGS_PREFS = "dualclocksettings";
    public static final String WATCH_DUALCLOCK_TIMEZONEID = "watch_dualclock_timezoneid";

    // Intent action and message id for the dual clock settings
    public static final String ACTION_DUALCLOCK_SETTING = "com.sec.android.app.clockpackage.worldclock.WATCH_DUALCLOCK_SETTINGINFO";
    public static final String DUAL_CLOCK_SETTING = "dual-clock-setting";

    // Keys of the JSON messages
    public static final String MSG_ID = "msgId";
    /**
     * Also used as the intent extra name for the city id when the city picker is started.
     */
    public static final String CITY_ID = "uniqueid";
    public static final String GMT = "gmt";
    public static final String DST = "dst";
    public static final String TEXT_COLOR = "textcolor";
    /**
     * Has the same value as the literal "cityname" extra that the settings screen sends to the
     * picker.
     */
    public static final String ADD_CITY = "cityname";
    public static final String TIMEZONE_ID = "timezoneid";

}
