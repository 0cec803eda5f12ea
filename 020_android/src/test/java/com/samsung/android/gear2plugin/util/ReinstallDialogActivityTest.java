/*
 * Opens ReinstallDialogActivity with the path of an app file and checks two things. The dialog's
 * message must name the file. Pressing the positive button must hand that same path to the host
 * manager, which records it in REINSTALLED on HMMainFragmentActivityTest.
 */
package com.samsung.android.gear2plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "020_android/src/main/AndroidManifest.xml", application = HMMainFragmentActivityTest.App.class)
public class ReinstallDialogActivityTest {
    @Test
    public void okAsksTheHostManagerToReinstallTheProvider() {
        // REINSTALLED is static and outlives a test, so it is cleared first and index 0 is this
        // test's request.
        HMMainFragmentActivityTest.REINSTALLED.clear();
        HostManagerInterface.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(ReinstallDialogActivity.class,
                new Intent().putExtra("appPath", "/data/app/WatchProvider.apk")).setup();

        // The dialog is shown during setup, so the latest dialog shown is this one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("WatchProvider"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued before the record is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/data/app/WatchProvider.apk", HMMainFragmentActivityTest.REINSTALLED.get(0));
    }
}
