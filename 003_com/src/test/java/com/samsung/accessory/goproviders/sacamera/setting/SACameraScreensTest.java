/*
 * Drives the two screens through Robolectric: each activity is set up fully and its widgets are
 * found by id. The settings store and the shadow broadcast list show what each change did.
 * Settings are written before an activity starts, because the screens read them while setting up.
 */
package com.samsung.accessory.goproviders.sacamera.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.Switch;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacamera.SACameraTransferService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The first watch's camera settings (a preference screen) and the signature screen of the second.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class SACameraScreensTest {

    /**
     * Returns the newest sent broadcast. Callers use it only after an action that broadcasts,
     * since an empty list makes get(-1) throw.
     */
    private static Intent lastBroadcast(Application app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void firstWatchSettingsStartTheAgentAndAnnounceAChoice() {
        Application app = RuntimeEnvironment.getApplication();
        SACameraWCSettingActivity activity = Robolectric.setupActivity(SACameraWCSettingActivity.class);
        // Opening the screen alone starts the transfer service.
        assertEquals(SACameraTransferService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.setting_view_fragment);
        ListPreference autoTransfer = (ListPreference) fragment.findPreference("sacamera_auto_transfer");
        // The listener is called directly rather than through the preference. So the value "1"
        // read below can only have been stored by the listener itself.
        autoTransfer.getOnPreferenceChangeListener().onPreferenceChange(autoTransfer, "1");

        assertEquals("1", autoTransfer.getValue());
        Intent notice = lastBroadcast(app);
        assertEquals("intent.action.sacamera.autotransfer", notice.getAction());
        // The string "1" handed to the listener goes out as the int extra 1.
        assertEquals(1, notice.getIntExtra("value", -1));
    }

    @Test
    public void signatureSwitchStoresTheSettingAndAnnouncesOnlyAChange() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts with the signature off, so turning the switch on is a real change.
        SACameraSettings.setSettings(SACameraSettings.KEY_SIGNATURE_SETTING, false);
        SACameraSettingSignatureActivity activity = Robolectric.setupActivity(SACameraSettingSignatureActivity.class);
        Switch onOff = (Switch) activity.getActionBar().getCustomView().findViewById(R.id.SettingSwitch);
        assertFalse(onOff.isChecked());

        // setChecked fires the switch's listener, which stores the setting, makes the signature
        // row clickable and broadcasts the new value.
        onOff.setChecked(true);
        assertTrue(SACameraSettings.getBooleanSettings(SACameraSettings.KEY_SIGNATURE_SETTING, false));
        assertTrue(activity.findViewById(R.id.SubSignatureLinear).isClickable());
        Intent notice = lastBroadcast(app);
        assertEquals("intent.action.sacamera.signaturesetting", notice.getAction());
        assertTrue(notice.getBooleanExtra("value", false));

        // Calling the listener again with the state the switch already has must add no broadcast,
        // so the count stays the same.
        int sent = shadowOf(app).getBroadcastIntents().size();
        activity.onCheckedChanged(onOff, true);
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void aWideCharacterTypedFirstIntoAFullSignatureIsTakenBackOut() {
        SACameraSettings.setSettings(SACameraSettings.KEY_SIGNATURE_SETTING, true);
        SACameraSettingSignatureActivity activity = Robolectric.setupActivity(SACameraSettingSignatureActivity.class);
        // Opens the signature editing dialog; the row accepts the click because the setting was
        // stored as on, as the previous test shows.
        activity.findViewById(R.id.SubSignatureLinear).performClick();
        EditText edit = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.devicenameedit);
        // A fourteen-character text counts as a full signature here. The cursor goes to the start,
        // so the next insert comes first.
        edit.setText("abcdefghijklmn");
        edit.setSelection(0);

        // Inserting through the Editable runs the field's input filters and watchers as typing
        // would, and the wide character must be removed again.
        edit.getText().insert(0, "\uAC00");

        assertEquals("abcdefghijklmn", edit.getText().toString());
    }
}
