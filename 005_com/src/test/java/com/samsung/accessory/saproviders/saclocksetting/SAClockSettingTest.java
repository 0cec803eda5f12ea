/*
 * Tests the phone side of the dual clock: the settings screen, the download alert for the clock
 * app, and the receiver for the clock app's broadcasts. All of them share the DUAL_SETTINGS_PREFS
 * preferences, which prefs reads. The screen and the receiver start SAClockSettingProviderImpl
 * with the dual-clock action to push the settings to the watch. Each check of started services
 * first clears the queue, which otherwise begins with the Application's own bind.
 */
package com.samsung.accessory.saproviders.saclocksetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAClockSettingTest {

    /**
     * Opened afresh on each call, so it reads what the screen or the receiver just committed.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SAClockSettingModel.DUAL_SETTINGS_PREFS, Context.MODE_PRIVATE);
    }

    @Test
    public void screenShowsStoredCityAndColourAndChangesTheColour() {
        prefs().edit().putString(SAClockSettingModel.WATCH_DUALCLOCK_CITYNAME, "Seoul")
                .putInt(SAClockSettingModel.WATCH_DUALCLOCK_TEXTCOLOR, 1).commit();
        SAClockSettingActivity activity = Robolectric.setupActivity(SAClockSettingActivity.class);
        assertEquals("Seoul", ((TextView) activity.findViewById(R.id.add_city_subtitle)).getText().toString());
        TextView colour = activity.findViewById(R.id.change_color_subtitle);
        // Stored colour 1 shows as "Black"; after item 0 is picked, colour 0 shows as "White", so
        // the list position is the stored value.
        assertEquals("Black", colour.getText().toString());

        activity.findViewById(R.id.change_color).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Picking the first item must store 0 at once and update the subtitle without the screen
        // being reopened.
        shadowOf(dialog).clickOnItem(0);
        assertEquals(0, prefs().getInt(SAClockSettingModel.WATCH_DUALCLOCK_TEXTCOLOR, -1));
        assertEquals("White", colour.getText().toString());
    }

    @Test
    public void noCityAsksForOneAndWithoutTheClockAppOffersTheDownload() {
        SAClockSettingActivity activity = Robolectric.setupActivity(SAClockSettingActivity.class);
        // With no stored city name the subtitle prompts for one, and tapping add_city without the
        // clock app installed opens the download alert with the package to fetch.
        assertEquals("Select city", ((TextView) activity.findViewById(R.id.add_city_subtitle)).getText().toString());
        activity.findViewById(R.id.add_city).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SAClockSettingDownloadAlert.class.getName(), started.getComponent().getClassName());
        assertEquals(SAClockSettingModel.CLOCK_PHONE_PKG, started.getStringExtra("package"));
    }

    @Test
    public void leavingTheScreenSendsTheSettingsToTheWatch() {
        SAClockSettingActivity activity = Robolectric.setupActivity(SAClockSettingActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the Application's bind of the host manager
        // Pressing back is enough to start the agent with the dual-clock action, so the watch gets
        // the current settings.
        activity.onBackPressed();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SAClockSettingProviderImpl.class.getName(), started.getComponent().getClassName());
        assertEquals(SAClockSettingModel.ACTION_DUALCLOCK_SETTING, started.getAction());
    }

    @Test
    public void downloadAlertWithoutTheStoreShowsAToastAndCloses() {
        // The alert shows its dialog during setup; with no app store present, the neutral button
        // shows a toast and finishes the activity.
        SAClockSettingDownloadAlert alert = Robolectric.buildActivity(SAClockSettingDownloadAlert.class,
                new Intent().putExtra("package", SAClockSettingModel.CLOCK_PHONE_PKG)).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs pending main-looper work so the toast and the finish have happened before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertEquals("The clock application can be downloaded from the application store.", ShadowToast.getTextOfLatestToast());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void cityInfoFromTheClockAppIsStoredAndSent() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the Application's bind of the host manager
        // The clock app's CITYINFO response is stored field by field and then pushed to the watch;
        // gmt is passed in but not checked here.
        new SAClockSettingReceiver().onReceive(app, new Intent("watchdualclock.response.CITYINFO")
                .putExtra("cityname", "Paris").putExtra("gmt", 1).putExtra("uniqueid", 7).putExtra("timezoneid", "Europe/Paris"));
        assertEquals("Paris", prefs().getString(SAClockSettingModel.WATCH_DUALCLOCK_CITYNAME, null));
        assertEquals(7, prefs().getInt(SAClockSettingModel.WATCH_DUALCLOCK_UNIQUEID, -1));
        assertEquals("Europe/Paris", prefs().getString(SAClockSettingModel.WATCH_DUALCLOCK_TIMEZONEID, null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SAClockSettingProviderImpl.class.getName(), started.getComponent().getClassName());
        assertEquals(SAClockSettingModel.ACTION_DUALCLOCK_SETTING, started.getAction());
    }

    @Test
    public void localeChangeAsksTheClockAppForTheStoredCityOnly() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the Application's bind of the host manager
        // With no stored unique id a locale change broadcasts nothing; once id 7 is stored it
        // broadcasts a CITYINFO request carrying that id and starts no service.
        new SAClockSettingReceiver().onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        prefs().edit().putInt(SAClockSettingModel.WATCH_DUALCLOCK_UNIQUEID, 7).commit();
        new SAClockSettingReceiver().onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        Intent request = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("watchdualclock.request.CITYINFO", request.getAction());
        assertEquals(7, request.getIntExtra("uniqueid", -1));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
