/*
 * Robolectric tests of the restore-settings step of the setup wizard, opened as if from a restore
 * button with a device address. pluginWithABackup gives both tests the same starting state:
 * Bluetooth permission, the accessory framework, the bound agent and connection service, and a
 * backup folder on external storage. The first test walks through the screen: it checks the
 * backup's name, that skip brings up the reset dialog, and that previous returns to the welcome
 * screen. The second test checks that a backup date is still shown when the phone has no date
 * format set.
 */
package com.samsung.android.gear1plugin.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.gear1plugin.GMMainFragmentActivityTest;
import com.samsung.android.gear1plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.accessory.AccessoryStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class SetupWizardRestoreWatchSettingsActivityTest {
    @Test
    public void showsTheBackupAndSkipAsksToResetThePreviousGoesBackToWelcome() throws Exception {
        Application app = pluginWithABackup();
        // Setting a pattern here is the contrast to the second test, which leaves this setting
        // untouched.
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.DATE_FORMAT, "yyyy-MM-dd"); // the phone's date format
        // The backed-up watch's info as copied into the app's preferences.
        app.getSharedPreferences("InfoForBackUp", 0).edit().putString("MODEL_NAME", "Watch").commit();
        // Both tests start the activity with the same two extras, so any difference between them
        // comes only from the settings and preferences written beforehand.
        SetupWizardRestoreWatchSettingsActivity activity = Robolectric.buildActivity(SetupWizardRestoreWatchSettingsActivity.class,
                new Intent().putExtra("restore_btn", true).putExtra("dev_addr", "00:11:22:33:44:55")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected label is the stored MODEL_NAME, then one space, then the backup string, for
        // example "Watch " followed by bnr_back_up.
        assertEquals("Watch " + activity.getString(R.string.bnr_back_up),
                ((TextView) activity.findViewById(R.id.textView_backup_name)).getText().toString());

        activity.findViewById(R.id.RestoreSkipButton).performClick();
        // Skip does not leave the screen directly; instead the latest alert dialog must carry the
        // reset title.
        assertEquals(activity.getString(R.string.bnr_reset), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

        // The view argument is null here; the test only looks at which activity is started next.
        activity.onClickButtonPrevious(null);
        assertEquals(SetupWizardWelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheBackupDateOnAPhoneWithNoDateFormatSet() throws Exception {
        pluginWithABackup();
        SetupWizardRestoreWatchSettingsActivity activity = Robolectric.buildActivity(SetupWizardRestoreWatchSettingsActivity.class,
                new Intent().putExtra("restore_btn", true).putExtra("dev_addr", "00:11:22:33:44:55")).setup().get();
        // The test checks only that some text is shown, not its form, because this test stores no
        // date format.
        assertFalse(((TextView) activity.findViewById(R.id.textView_backup_data)).getText().toString().isEmpty());
    }

    /**
     * The plugin's agent and its connection service, bound as Android binds them (no watch connected),
     * and a backup of a watch on this phone.
     */
    private static Application pluginWithABackup() throws Exception {
        // Both tests share this setup, so a change to the agent's binding affects both of them.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH);
        AccessoryStandIn.install("002_com/src/main/AndroidManifest.xml");
        GMMainFragmentActivityTest.bindAgentAndConnectionService(app);
        // Creating this hidden folder is the backup the Javadoc refers to; mkdirs' boolean result
        // is ignored, so a folder that already exists changes nothing.
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), ".BManager_backup").mkdirs();
        return app;
    }
}
