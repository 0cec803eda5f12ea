/*
 * Robolectric tests that start the app's dialog-style activities with the extras their senders put
 * in, then check what each shows and what it broadcasts, stores or returns. Each test builds the
 * activity, takes the latest dialog from ShadowAlertDialog or ShadowDialog, clicks a button and
 * idles the main looper before asserting, so posted work and broadcasts have run. The
 * "prefInstalled" and "prefServerSide" preferences are what the update notices read and write.
 */
package com.samsung.android.app.watchmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.setting.WatchSettingsSecuredUnlock;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The app's small screens and notices, started with the extras their senders give. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class DialogActivitiesTest {

    @Test
    public void theUnknownSourcesQuestionNamesTheAppAndReportsTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(UnknownSourceInstallDialog.class, new Intent(app, UnknownSourceInstallDialog.class)
                .putExtra(UnknownSourceInstallDialog.H_PACKAGE_NAME, "com.watch.timer")).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The expected message is unknown_sources_msg formatted with "(unknown)". That is what the
        // dialog shows for com.watch.timer, a package that is not installed here.
        assertEquals(app.getString(R.string.unknown_sources_msg, "(unknown)"), shadowOf(dialog).getMessage().toString());

        // Tapping the positive button answers YES. Idling delivers the broadcast that carries the
        // answer back to whoever asked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent is taken as the answer, so broadcasts sent earlier in the test
        // do not interfere.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals(UnknownSourceInstallDialog.UNKNOWN_SOURCE_RESULT_ACTION, answer.getAction());
        assertEquals("com.watch.timer", answer.getStringExtra(UnknownSourceInstallDialog.H_PACKAGE_NAME));
        // The answer carries the package name it was asked about together with RESULT_VALUE set to
        // YES.
        assertEquals(UnknownSourceInstallDialog.YES, answer.getIntExtra(UnknownSourceInstallDialog.RESULT_VALUE, 0));
    }

    @Test
    public void theUpdateNoticeShowsItsMessageUnlessTheUserOptedOut() {
        Application app = RuntimeEnvironment.getApplication();
        // The notice's text arrives in the "notiMessage" extra and is shown unchanged as the
        // dialog message.
        Intent intent = new Intent(app, UpdateAlertDialogActivityInstalled.class).putExtra("notiMessage", "A new version is installed");
        Robolectric.buildActivity(UpdateAlertDialogActivityInstalled.class, intent).setup();
        assertEquals("A new version is installed", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        // commit writes synchronously, so the next activity already sees mIsCheckedInstalled set
        // to true. In that case the activity finishes during create instead of showing the notice.
        app.getSharedPreferences("prefInstalled", 0).edit().putBoolean("mIsCheckedInstalled", true).commit();
        assertTrue(Robolectric.buildActivity(UpdateAlertDialogActivityInstalled.class, intent).create().get().isFinishing());
    }

    @Test
    public void theWatchAppsInfoScreenShowsTheApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchAppsSetting.class)
                .putExtra("appName", "Timer").putExtra("appVersion", "1.2");
        // The "appName" and "appVersion" extras go straight into the info screen's two TextViews.
        WatchAppsSetting activity = Robolectric.buildActivity(WatchAppsSetting.class, intent).setup().get();
        assertEquals("Timer", ((TextView) activity.findViewById(R.id.WatchAppInfo_AppName)).getText().toString());
        assertEquals("1.2", ((TextView) activity.findViewById(R.id.WatchAppInfo_AppVersion)).getText().toString());
    }

    @Test
    public void theSecuredUnlockScreenShowsAndReturnsTheSwitch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchSettingsSecuredUnlock.class)
                .putExtra("isSecuredUnlockChecked", true);
        // An "isSecuredUnlockChecked" extra of true starts the switch in the checked state.
        ActivityController<WatchSettingsSecuredUnlock> controller = Robolectric.buildActivity(WatchSettingsSecuredUnlock.class, intent).setup();
        WatchSettingsSecuredUnlock activity = controller.get();
        Switch setting = (Switch) activity.findViewById(R.id.SettingSwitch);
        assertTrue(setting.isChecked());

        setting.setChecked(false);
        activity.onBackPressed();
        // Pressing back returns the switch's current state as "return_isSecuredUnlockChecked". The
        // default of true means a missing extra fails the check, just as a stale true would.
        assertEquals(false, shadowOf(activity).getResultIntent().getBooleanExtra("return_isSecuredUnlockChecked", true));
    }

    @Test
    public void theServerUpdateNoticeShowsItsMessageAndCancelRemembersTheDay() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(UpdateAlertDialogActivityServerSide.class, new Intent(app, UpdateAlertDialogActivityServerSide.class)
                .putExtra("notiMessage", "A new version is available")).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("A new version is available", shadowOf(dialog).getMessage().toString());

        // Cancel stores today's DAY_OF_YEAR under "checkedDayOfYear". Since DAY_OF_YEAR starts at
        // 1, the read default of 0 can never match by accident.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR),
                app.getSharedPreferences("prefServerSide", 0).getInt("checkedDayOfYear", 0));
    }

    @Test
    public void theHostManagerUpdateNoticeShowsForPackagesToUpdateAndCancelCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // The package list travels as a Serializable TreeSet under "PackageList"; here it holds
        // the single hostmanager package.
        java.util.TreeSet<String> packages = new java.util.TreeSet<>(java.util.Collections.singleton("com.samsung.android.hostmanager"));
        com.samsung.android.app.watchmanager.update.UHMUpdateNoticeActivity activity = Robolectric.buildActivity(
                com.samsung.android.app.watchmanager.update.UHMUpdateNoticeActivity.class,
                new Intent().putExtra("PackageList", packages)).setup().get();
        assertEquals(app.getString(R.string.uhm_update_notice), ((TextView) activity.findViewById(R.id.textUpdateTitle)).getText().toString());

        // The cancel button finishes the notice.
        activity.findViewById(R.id.btn_update_cancel).performClick();
        assertTrue(activity.isFinishing());
        // without packages to update it closes at once
        assertTrue(Robolectric.buildActivity(com.samsung.android.app.watchmanager.update.UHMUpdateNoticeActivity.class)
                .create().get().isFinishing());
    }

    @Test
    public void theWatchResetScreenAsksWhetherToResetTheWatch() {
        // The reset popup is looked up only after the main looper has run everything the activity
        // posted.
        Robolectric.buildActivity(com.samsung.android.app.watchmanager.activity.DummyClassForReset.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        com.samsung.android.app.watchmanager.util.CustomDialog popup =
                (com.samsung.android.app.watchmanager.util.CustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The popup's message is the bnr_reset_gear string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bnr_reset_gear), popup.getMessageText());
    }

    @Test
    public void theUnsupportedWatchNoticeShowsItsMessage() {
        // The unsupported watch notice also takes its text from "notiMessage" and shows it
        // unchanged.
        Robolectric.buildActivity(UnableGearAlertDialogActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UnableGearAlertDialogActivity.class).putExtra("notiMessage", "This watch is not supported")).setup();
        assertEquals("This watch is not supported", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }
}
