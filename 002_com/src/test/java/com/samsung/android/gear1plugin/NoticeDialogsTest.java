/*
 * Tests the plugin's notice dialog activities. Each is built with the notiMessage extra as the
 * connection service would send it, and the test checks what the dialog's buttons or closing do:
 * open the deep link, finish, store a don't-show-again flag or the day of a refusal, or broadcast
 * the answer to the unknown-source question. After each click the main looper is idled, so click
 * handlers and finishing have run before preferences, intents or state are checked.
 */
package com.samsung.android.gear1plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** The first plugin's notice dialogs, opened with the message the connection service gives them. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class NoticeDialogsTest {
    /**
     * Takes the latest dialog Robolectric recorded and requires that it is showing with exactly
     * the given message. It returns the dialog so the caller can press its buttons.
     */
    private static AlertDialog shownDialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void theServiceNoticeOpensTheMasterAppsLinkOnOk() {
        ServiceAlertDialogActivity activity = Robolectric.buildActivity(ServiceAlertDialogActivity.class, new Intent()
                .putExtra("notiMessage", "Update the manager").putExtra("deeplink", "market://details?id=com.example.manager"))
                .setup().get();

        // The positive button starts an intent whose data must equal the deeplink extra exactly.
        shownDialog("Update the manager").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("market://details?id=com.example.manager", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theUnableWatchNoticeClosesOnOk() {
        UnableGearAlertDialogActivity activity = Robolectric.buildActivity(UnableGearAlertDialogActivity.class,
                new Intent().putExtra("notiMessage", "This watch cannot be used")).setup().get();

        shownDialog("This watch cannot be used").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Pressing the positive button finishes the whole activity, not only the dialog.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theInstalledUpdateNoticeRemembersDontShowAgain() {
        ActivityController<UpdateAlertDialogActivityInstalled> controller = Robolectric.buildActivity(
                UpdateAlertDialogActivityInstalled.class, new Intent().putExtra("notiMessage", "Updated")).setup();
        shownDialog("Updated");

        // dontShowAgain is the activity's check box. Nothing is clicked: the ticked state is
        // stored as the activity pauses and stops.
        controller.get().dontShowAgain.setChecked(true);
        controller.pause().stop();

        // This is the same prefInstalled flag that GMReInstallReceiver clears when the plugin
        // itself is updated.
        assertTrue(controller.get().getSharedPreferences("prefInstalled", 0).getBoolean("mIsCheckedInstalled", false));
    }

    @Test
    public void theServerUpdateNoticeCancelledWaitsUntilTomorrow() {
        UpdateAlertDialogActivityServerSide activity = Robolectric.buildActivity(UpdateAlertDialogActivityServerSide.class,
                new Intent().putExtra("notiMessage", "A new version is out")).setup().get();

        // Cancel stores today's day of the year in prefServerSide. On the 32nd day of the year it
        // stores 32, and the notice stays away until that number changes.
        shownDialog("A new version is out").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR),
                activity.getSharedPreferences("prefServerSide", 0).getInt("checkedDayOfYear", 0));
    }

    @Test
    public void theQuickTutorialRemembersDontShowAgainOnClose() {
        QuickTutorialDialog activity = Robolectric.buildActivity(QuickTutorialDialog.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_close).getVisibility()); // the dialog's own Close serves

        dialog.findViewById(R.id.textViewMoreDetailHelp).performClick(); // its text ticks the box
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With the box ticked, closing stores QuickTutorialIschecked in the WatchId preferences
        // and finishes the activity.
        assertTrue(activity.getSharedPreferences("WatchId", 0).getBoolean("QuickTutorialIschecked", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theUnknownSourcesQuestionReportsARefusal() {
        // As the connection service opens it for a watch app from an unknown source.
        Robolectric.buildActivity(UnknownSourceInstallDialog.class,
                new Intent().putExtra(UnknownSourceInstallDialog.H_PACKAGE_NAME, "com.watch.timer")).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();

        // The negative button is the refusal.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        java.util.List<Intent> sent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The answer is the most recent broadcast, so only the list's last entry is checked.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals(UnknownSourceInstallDialog.UNKNOWN_SOURCE_RESULT_ACTION, answer.getAction());
        // The refusal comes back as NO in the RESULT_VALUE extra of the result action.
        assertEquals(UnknownSourceInstallDialog.NO, answer.getIntExtra(UnknownSourceInstallDialog.RESULT_VALUE, 0));
    }
}
