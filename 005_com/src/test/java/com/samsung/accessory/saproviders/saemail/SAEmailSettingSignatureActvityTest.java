/*
 * Drives the signature editing screen. open() starts the activity with the text in the "signature"
 * extra. Each test then edits the field, picks save or cancel through onOptionsItemSelected with a
 * RoboMenuItem, and reads the result back from SAEmailPreferences. The length label follows the
 * editor text, and either menu choice finishes the activity.
 */
package com.samsung.accessory.saproviders.saemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailPreferences;
import com.samsung.accessory.saproviders.saemail.setting.activity.SAEmailSettingSignatureActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAEmailSettingSignatureActvityTest {

    /**
     * setup() runs create, start and resume, so the editor and label are already filled from the
     * intent when the test reads them.
     */
    private SAEmailSettingSignatureActvity open(String signature) {
        return Robolectric.buildActivity(SAEmailSettingSignatureActvity.class,
                new Intent().putExtra("signature", signature)).setup().get();
    }

    @Test
    public void screenShowsTheSignatureAndSavesTheEdit() {
        SAEmailSettingSignatureActvity activity = open("Sent from my phone");
        EditText editor = activity.findViewById(R.id.signature_editText);
        TextView length = activity.findViewById(R.id.signature_length_textview);
        assertEquals("Sent from my phone", editor.getText().toString());
        // "Sent from my phone" has 18 characters, counting its three spaces.
        assertEquals("18", length.getText().toString());

        // Setting the text updates the label at once, with no idling. "Regards" is 7 characters.
        editor.setText("Regards");
        assertEquals("7", length.getText().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.setting_signature_save));
        assertEquals("Regards", SAEmailPreferences.getPreferences(activity).getSignturePref());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelKeepsTheStoredSignature() {
        SAEmailSettingSignatureActvity activity = open("Old");
        // Old is written to the preferences first. After cancel, the assertion then shows the
        // stored value was left alone, rather than never having been set.
        SAEmailPreferences.getPreferences(activity).setSignturePref("Old");
        ((EditText) activity.findViewById(R.id.signature_editText)).setText("New");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.setting_signature_cancel));
        assertEquals("Old", SAEmailPreferences.getPreferences(activity).getSignturePref());
        assertTrue(activity.isFinishing());
    }
}
