/*
 * Starts UnableGearAlertDialogActivity with a message extra and finds the dialog it showed. The
 * test checks that the dialog's message view shows the extra's text, then clicks the positive
 * button and expects the activity to be finishing.
 */
package com.samsung.android.app.watchmanager.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class UnableGearAlertDialogActivityTest {

    @Test
    public void theNoticeShowsItsMessageAndOkClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnableGearAlertDialogActivity.class)
                .putExtra("notiMessage", "This device or software version is not supported.");
        UnableGearAlertDialogActivity activity = Robolectric.buildActivity(UnableGearAlertDialogActivity.class, intent).setup().get();

        // The most recent dialog shown in this test. The cast expects the framework AlertDialog,
        // so a dialog of another class fails here.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("This device or software version is not supported.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Any work the click posted is run before isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
