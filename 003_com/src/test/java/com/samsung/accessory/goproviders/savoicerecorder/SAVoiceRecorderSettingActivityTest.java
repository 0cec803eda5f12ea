/*
 * Checks that the voice recorder setting activity shows a stored auto transfer value. The value
 * "2" is written to the default preferences before the activity is set up. The test then finds the
 * PreferenceFragment by R.id.setting_view_fragment and checks its auto transfer summary and its
 * transfer-now state.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.samsung.accessory.goproviders.GoProviderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class SAVoiceRecorderSettingActivityTest {

    @Test
    public void settingsScreenShowsStoredAutoTransfer() {
        // Fails at once if Robolectric did not load the manifest's application class, on which the
        // rest of the test depends.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GoProviderApplication);
        // The screen's preferences live in the default preferences file (the package's
        // "_preferences" file, which is KEY_PREFERENCES on a device).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER, "2").commit();

        // Created after the preference is written, so the fragment reads "2" when it builds its
        // preferences.
        SAVoiceRecorderSettingActivity activity = Robolectric.setupActivity(SAVoiceRecorderSettingActivity.class);

        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(com.samsung.accessory.goproviders.R.id.setting_view_fragment);
        assertNotNull(fragment);
        ListPreference autoTransfer = (ListPreference) fragment.findPreference(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER);
        // The stored value "2" is expected to show as the entry "Off" in the summary.
        assertEquals("Off", autoTransfer.getSummary().toString());
        // Transfer now is offered only while auto transfer is off.
        assertTrue(fragment.findPreference(SAVoiceRecorderSettings.KEY_TRANSFER_NOW).isEnabled());
    }
}
