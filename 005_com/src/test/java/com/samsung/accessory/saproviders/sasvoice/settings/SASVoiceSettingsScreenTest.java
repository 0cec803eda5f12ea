/*
 * Robolectric tests of the voice settings screen: where the help entry's intent points, whether
 * the entry for voice control of calls exists, and the confirm dialog that turning it on raises.
 * Each test builds the screen fresh, and tearDown releases the process-wide voice objects so that
 * no state from one test reaches the next.
 */
package com.samsung.accessory.saproviders.sasvoice.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.samsung.accessory.saproviders.sasvoice.SASVoiceCore;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceProviderManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SASVoiceSettingsScreenTest {

    @After
    public void tearDown() {
        // The provider manager, the core and the global state outlive a single screen, so they are
        // released after every test.
        SASVoiceProviderManager.deleteInstance();
        // The voice core is one per process; the next test has another application.
        SASVoiceCore.destroy();
        SASVoiceGlobal.deinit();
    }

    @Test
    public void showsTheVoiceSettingsAndTheHelpOpensTheHowToUseScreen() {
        SASVoiceSettingsScreen screen = Robolectric.setupActivity(SASVoiceSettingsScreen.class);
        assertNotNull(screen.findPreference("voice_prompt_enable"));
        // The help entry carries an explicit intent; the test only checks its target class and
        // never starts it.
        Preference help = screen.findPreference(SASVoiceSettingsScreen.KEY_HELP_SAY_WHAT_YOU_WANT);
        Intent intent = help.getIntent();
        assertEquals(SASVoiceHelpHowToUseScreen.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void withoutADialerThereIsNoVoiceControlOfCalls() {
        // No activity in the test package manager answers a tel: dial intent, so the screen leaves
        // out the call entry.
        SASVoiceSettingsScreen screen = Robolectric.setupActivity(SASVoiceSettingsScreen.class);
        assertNull(screen.findPreference("settings_voicecontrol_call"));
    }

    @Test
    public void turningOnVoiceControlOfCallsAsksFirstAndCancelTurnsItOffAgain() {
        // A dial activity for tel: data is registered with the shadow package manager, so the
        // screen finds a dialer and keeps the call entry.
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, dial);
        SASVoiceSettingsScreen screen = Robolectric.setupActivity(SASVoiceSettingsScreen.class);
        CheckBoxPreference call = (CheckBoxPreference) screen.findPreference("settings_voicecontrol_call");
        // The box is checked first and the click listener is called by hand, as a real click would
        // do; the listener then shows the dialog.
        call.setChecked(true);
        call.getOnPreferenceClickListener().onPreferenceClick(call);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // Cancel is pressed and the main looper is idled, so the work the button posts runs before
        // the checks.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("BVoiceSettings", Context.MODE_PRIVATE);
        // The default here is true, so reading false proves the screen wrote false under "vicic";
        // the box is also unchecked again.
        assertFalse(settings.getBoolean("vicic", true));
        assertFalse(call.isChecked());
    }
}
