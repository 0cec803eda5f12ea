/*
 * Checks that WatchDualClockSettings fills its subtitles from the dual clock shared preferences
 * when set up. With city "Seoul" and text colour 1 stored, it must show "Seoul" and "Black".
 */
package com.samsung.accessory.clocksettingsprovider.backend;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.samsung.accessory.clocksettingsprovider.R;
import com.samsung.accessory.clocksettingsprovider.datamodel.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "010_clocksettingsprovider/src/main/AndroidManifest.xml")
public class WatchDualClockSettingsTest {

    @Test
    public void showsTheStoredCityAndTextColour() {
        // commit writes before returning, so the values are stored before the activity is built
        // and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(Model.DUAL_SETTINGS_PREFS, Context.MODE_PRIVATE).edit()
                .putString(Model.WATCH_DUALCLOCK_CITYNAME, "Seoul").putInt(Model.WATCH_DUALCLOCK_TEXTCOLOR, 1).commit();
        WatchDualClockSettings screen = Robolectric.buildActivity(WatchDualClockSettings.class).setup().get();
        assertEquals("Seoul", ((TextView) screen.findViewById(R.id.add_city_subtitle)).getText().toString());
        // The stored colour 1 is shown under the name "Black".
        assertEquals("Black", ((TextView) screen.findViewById(R.id.change_color_subtitle)).getText().toString());
    }
}
