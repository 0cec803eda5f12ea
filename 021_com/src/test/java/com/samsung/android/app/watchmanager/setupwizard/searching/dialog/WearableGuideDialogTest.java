/*
 * Checks that the watch guide dialog names the given device in its title and shows a fixed
 * two-part message: power on, then transfer or reset if the watch is connected to another phone.
 * It also checks that the positive button closes the dialog. The dialog is read back through
 * ShadowDialog once showDialog has run.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class WearableGuideDialogTest {

    @Test
    public void watchGuideShowsTheDeviceAndWhatToCheckAndOkCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        WatchGuideDialog guide = new WatchGuideDialog(activity);
        // The string passed here is the device name that the title must end with.
        guide.showDialog("Watch 7978");

        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        TextView message = shown.findViewById(android.R.id.message);
        assertEquals("Check that your device is turned on\n\nIf your watch is connected to another phone, "
                + "transfer it to this phone or reset it, then try again.", message.getText().toString());
        // Only the end of the title is fixed by the test, so any prefix the dialog adds before the
        // name is allowed.
        assertTrue(((TextView) shown.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString()
                .endsWith("Watch 7978"));
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dismissal is delivered through the main looper, so it is drained before isShowing is
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(shown.isShowing());
    }
}
