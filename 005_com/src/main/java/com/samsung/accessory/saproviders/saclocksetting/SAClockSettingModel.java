/*
 * Holds shared constants for the dual-clock setting code: the preferences file name and its
 * watch_dualclock_* keys, the JSON keys and message ids, clock app package and component names,
 * and the service action. It also defines the JSON serialization interface and two PackageManager
 * checks for whether a package is installed and whether an intent resolves to an activity.
 */
package com.samsung.accessory.saproviders.saclocksetting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.json.JSONException;

public class SAClockSettingModel {
    /**
     * Component class names; addCity pairs each one with a package name to target the city picker
     * directly.
     */
    public static final String PHONE_ADDCITY_INTENT = "com.sec.android.app.clockpackage.worldclock.WCCities";
    public static final String TABLET_ADDCITY_INTENT = "com.sec.android.widgetapp.dualclockdigital.WCCities2";
    public static final String WATCH_DUALCLOCK_UNIQUEID = "watch_dualclock_uniqueid";
    public static final String WATCH_DUALCLOCK_GMT = "watch_dualclock_gmt";
    public static final String WATCH_DUALCLOCK_DST = "watch_dualclock_dst";
    public static final String WATCH_DUALCLOCK_CITYNAME = "watch_dualclock_cityname";
    public static final String WATCH_DUALCLOCK_TIMEZONEID = "watch_dualclock_timezoneid";
    public static final String CLOCK_PHONE_PKG = "com.sec.android.app.clockpackage";
    public static final String CLOCK_TABLET_PKG = "com.sec.android.app.worldclock";
    /**
     * JSON field names used in messages; ADD_CITY and CITY_ID are also the extra names sent to the
     * city picker.
     */
    public static final String ADD_CITY = "cityname";
    public static final String TEXT_COLOR = "textcolor";
    public static final String DST = "dst";
    public static final String GMT = "gmt";
    public static final String CITY_ID = "uniqueid";
    public static final String WATCH_DUALCLOCK_TEXTCOLOR = "watch_dualclock_textcolor";
    public static final String TIMEZONE_ID = "timezoneid";
    public static final String ACTION_DUALCLOCK_SETTING = "com.sec.android.app.clockpackage.worldclock.WATCH_DUALCLOCK_SETTINGINFO";
    public static final String HOSTMANGER_ACTION = "com.sec.android.sadualclocksettingprovider.HOSTMANAGER_ACTION";
    /**
     * Values written under MSG_ID to tell message types apart.
     */
    public static final String DUAL_CLOCK_SETTING = "dual-clock-setting";

    public static final String PHONE_ADD_CITY_REQ = "phone-add-city-req";
    public static final String MSG_ID = "msgId";
    public static final String DUAL_SETTINGS_PREFS = "dualclocksettings";

    /**
     * fromJSON takes Object, but both implementations cast it to String; toJSON returns a
     * JSONObject.
     */
    public interface JsonSerializable {
        void fromJSON(Object obj) throws JSONException;
        Object toJSON() throws JSONException;
    }

    /**
     * Returns false when the package is not installed, after printing the stack trace; flags 0
     * asks for no extra package details.
     */
    public static boolean isClockPkgAvailable(final Context c, final String pkgName) {
        boolean isPkgAvailabale = false;
        PackageManager pkgManager = c.getPackageManager();
        try {
            pkgManager.getPackageInfo(pkgName, 0);
            isPkgAvailabale = true;
        } catch (PackageManager.NameNotFoundException error) {
            error.printStackTrace();
        }
        return isPkgAvailabale;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT; the result is
        // true when at least one matches.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
