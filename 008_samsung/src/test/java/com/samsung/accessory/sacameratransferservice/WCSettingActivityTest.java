/*
 * Builds WCSettingActivity under its WCProviderApplication and checks two effects. Opening the
 * screen starts SACameraTransferService, and changing the auto_transfer list preference updates
 * its summary and broadcasts the new choice.
 */
package com.samsung.accessory.sacameratransferservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "008_samsung/src/main/AndroidManifest.xml")
public class WCSettingActivityTest {

    @Test
    public void settingsScreenStartsTheAgentAndSendsTheAutoTransferChoice() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(WCProviderApplication.class, app.getClass());
        WCSettingActivity activity = Robolectric.buildActivity(WCSettingActivity.class).setup().get();
        assertEquals(SACameraTransferService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.setting_view_fragment);
        ListPreference auto = (ListPreference) fragment.findPreference("auto_transfer");
        String[] entries = activity.getResources().getStringArray(com.samsung.accessory.sacameratransferservice.R.array.transfer);
        // The summary follows the transfer string array: index 0 before any change and index 1
        // after the value "1" is chosen, so in this test the value is also the array index.
        assertEquals(entries[0], auto.getSummary());
        // The change listener is called directly, as a user's choice would call it, so the
        // broadcast is checked without opening the preference dialog.
        auto.getOnPreferenceChangeListener().onPreferenceChange(auto, "1");
        assertEquals(entries[1], auto.getSummary());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, since the application may have sent others earlier.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("intent.action.sacamera.autotransfer", last.getAction());
        assertEquals(1, last.getIntExtra("value", -1));
    }
}
