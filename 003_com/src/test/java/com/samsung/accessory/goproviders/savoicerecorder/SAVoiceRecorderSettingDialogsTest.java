/*
 * Drives the auto transfer settings through their UI. The first test calls onPreferenceTreeClick
 * on the setting fragment to open the single-select dialog, which it finds by tag. It clicks the
 * first choice, then checks both the stored value and the last broadcast. The second test stores
 * auto transfer as on, mode 0, then puts the auto transfer screen in place of the setting
 * fragment. It checks the first label and which item is checked, then clicks the second mode and
 * reads the stored setting.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListView;

import com.samsung.accessory.goproviders.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class SAVoiceRecorderSettingDialogsTest {

    /** Tapping auto transfer opens the single-select dialog; its choice is stored and announced. */
    @Test
    public void theAutoTransferDialogStoresTheChosenValue() {
        Application app = RuntimeEnvironment.getApplication();
        SAVoiceRecorderSettingActivity activity = Robolectric.setupActivity(SAVoiceRecorderSettingActivity.class);
        SAVoiceRecorderSettingFragment settings = (SAVoiceRecorderSettingFragment) activity.getFragmentManager()
                .findFragmentById(R.id.setting_view_fragment);
        ListPreference autoTransfer = (ListPreference) settings.findPreference(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER);
        // Calling onPreferenceTreeClick directly does the work of a tap. Idling then runs the
        // transaction that shows the dialog fragment.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), autoTransfer);
        shadowOf(Looper.getMainLooper()).idle();

        SAVoiceRecorderSettingCustomDialogFragment dialog = (SAVoiceRecorderSettingCustomDialogFragment)
                activity.getFragmentManager().findFragmentByTag("settingCustomDialog");
        assertTrue(dialog.isShowing());
        ListView choices = dialog.getDialog().findViewById(R.id.listview_single_select);
        shadowOf(choices).performItemClick(0);
        // Advances the main looper clock by 300 ms, so work the click posted with a delay runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // Choosing position 0 must store the first entry of R.array.value_transfer.
        assertEquals(app.getResources().getStringArray(R.array.value_transfer)[0], autoTransfer.getValue());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is checked, so earlier broadcasts from set-up do not
        // matter.
        assertEquals("intent.action.voice.memo.auto.transfer", sent.get(sent.size() - 1).getAction());
    }

    /** The auto transfer screen switches the setting and lists its two modes, the stored one checked. */
    @Test
    public void theAutoTransferScreenSwitchesTheSettingAndChecksTheStoredMode() {
        SAVoiceRecorderSettingActivity activity = Robolectric.setupActivity(SAVoiceRecorderSettingActivity.class);
        // Written before the screen is created, so the screen reads them when it builds its list.
        SAVoiceRecorderSettings.setSettings("voicerecorder_auto_transfer", true);
        SAVoiceRecorderSettings.setSettings("voicerecorder_auto_transfer_value", 0);
        SAVoiceRecorderSettingAutoTransferFragment screen = new SAVoiceRecorderSettingAutoTransferFragment();
        // commitNow creates the fragment's view at once, so getListView can be called on the next
        // line.
        activity.getFragmentManager().beginTransaction().replace(R.id.setting_view_fragment, screen).commitNow();

        ListView modes = screen.getListView();
        assertEquals(activity.getString(R.string.sap_on_always), modes.getItemAtPosition(0));
        // Stored mode 0 must appear as checked position 0, labelled with sap_on_always.
        assertEquals(0, modes.getCheckedItemPosition());
        assertTrue(modes.getAdapter().isEnabled(1));
        // Clicking position 1 must store 1 under voicerecorder_auto_transfer_value.
        shadowOf(modes).performItemClick(1);
        assertEquals(1, SAVoiceRecorderSettings.getSettings("voicerecorder_auto_transfer_value", 0));
    }
}
