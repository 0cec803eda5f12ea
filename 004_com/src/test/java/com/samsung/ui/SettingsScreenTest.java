/*
 * Opens the settings screen and a help screen under Robolectric, after the same global setup the
 * voice agent does when it starts. The first test checks that the voice control checkboxes show
 * the stored preference values, that the weather help item opens the domain help screen at its
 * index, and that changed checkboxes are written back. The second drops the voice global state
 * first, then opens a help screen from a settings item's intent and reads its text.
 */
package com.samsung.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.widget.TextView;

import com.samsung.accessory.saproviders.sasvoice.SASVoiceCore;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceProviderManager;
import com.samsung.accessory.saproviders.sasvoice.settings.SASVoiceHelpHowToUseScreen;
import com.samsung.svoiceprovider.Global;
import com.samsung.svoiceprovider.SVoiceProviderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "004_com/src/main/AndroidManifest.xml")
public class SettingsScreenTest {
    private Application app;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // As the voice agent of this app sets them up when it starts.
        Global.init(app);
        SASVoiceGlobal.init(app);
        // The screen reads and writes the voice control flags in this private preferences file.
        settings = app.getSharedPreferences("BVoiceSettings", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        SVoiceProviderManager.deleteInstance();
        SASVoiceProviderManager.deleteInstance();
        // The voice core is one per process; the next test has another application.
        SASVoiceCore.destroy();
        SASVoiceGlobal.deinit();
    }

    @Test
    public void showsTheStoredVoiceControlAndStoresItsChangesWhenLeft() {
        // "vicic" backs the call checkbox and "vicc" the camera one; commit writes them before the
        // screen reads them.
        settings.edit().putBoolean("vicic", true).putBoolean("vicc", false).commit();
        ActivityController<SettingsScreen> controller = Robolectric.buildActivity(SettingsScreen.class).setup();
        SettingsScreen screen = controller.get();
        CheckBoxPreference call = (CheckBoxPreference) screen.findPreference("settings_voicecontrol_call");
        CheckBoxPreference camera = (CheckBoxPreference) screen.findPreference("settings_voicecontrol_camera");
        assertTrue(call.isChecked());
        assertFalse(camera.isChecked());
        Intent weatherHelp = screen.findPreference("help_wcis_weather").getIntent();
        assertEquals(WCISCompositionScreen.class.getName(), weatherHelp.getComponent().getClassName());
        // Weather is the eighth help domain: voice dial 0, text message 1, schedule 2, task 3,
        // open app 4, alarm 5, timer 6, weather 7.
        assertEquals(7, weatherHelp.getIntExtra("WCIS_POSITION", -1));

        call.setChecked(false);
        camera.setChecked(true);
        // The test relies on pausing the screen for the changes to reach the file.
        controller.pause();
        assertFalse(settings.getBoolean("vicic", true));
        assertTrue(settings.getBoolean("vicc", false));
    }

    @Test
    public void sayWhatYouWantHelpOpensInAProcessWhereTheAgentHasNotRun() {
        // Undoing the global setup gives the state of a process where the agent never started.
        SASVoiceGlobal.deinit();
        Intent help = Robolectric.setupActivity(SettingsScreen.class).findPreference("help_say_what_you_want").getIntent();
        SASVoiceHelpHowToUseScreen screen = Robolectric.buildActivity(SASVoiceHelpHowToUseScreen.class, help).setup().get();
        assertEquals(screen.getString(com.samsung.accessory.saproviders.R.string.iux_what_you_want_01),
                ((TextView) screen.findViewById(com.samsung.accessory.saproviders.R.id.description_what_you_want_1)).getText().toString());
    }
}
