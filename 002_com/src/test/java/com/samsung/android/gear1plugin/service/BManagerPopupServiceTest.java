/*
 * Checks that starting the popup service shows an alert dialog whose title is the back-key popup
 * text.
 */
package com.samsung.android.gear1plugin.service;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.samsung.android.gear1plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class BManagerPopupServiceTest {
    @Test
    public void aStartShowsThePopupOnTop() {
        // Calls create() and then one start command with flags 0 and start id 1, as the system
        // would after startService.
        Robolectric.buildService(BManagerPopupService.class).create().startCommand(0, 1);

        // The shadow tracks the most recently created dialog; if no dialog were created this would
        // be null and the next line would fail.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alertdialog_backkey_popup_content),
                org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }
}
