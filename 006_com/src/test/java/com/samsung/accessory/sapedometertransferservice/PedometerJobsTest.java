/*
 * Robolectric tests of the pedometer app's entry points: how the intro activity routes, the
 * settings screen's transfer-now round trip through broadcasts, how it handles a detach broadcast,
 * and how the alarm receiver checks the connection setting. Broadcasts are read from the shadow
 * application's record, and lastBroadcast returns the latest of them.
 */
package com.samsung.accessory.sapedometertransferservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.sapedometertransferservice.service.PedometerSyncAlarmReceiver;
import com.samsung.accessory.sapedometertransferservice.service.SAProviderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "006_com/src/main/AndroidManifest.xml")
public class PedometerJobsTest {

    /**
     * The latest broadcast the application sent in this test, or null when it sent none.
     */
    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void pluginEntryOpensTheClockOrTheSettingsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // With the FROM_CLOCKS extra the intro activity starts the clock activity; the same start
        // action without the extra starts the settings activity.
        Robolectric.buildActivity(IntroActivity.class, new Intent(RuntimeEnvironment.getApplication().getString(R.string.activity_start_action))
                .putExtra("FROM_CLOCKS", true)).setup();
        assertEquals(GMPedoClockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(IntroActivity.class, new Intent(RuntimeEnvironment.getApplication().getString(R.string.activity_start_action))).setup();
        assertEquals(GMPedoSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsScreenAsksForASyncAndShowsTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        GMPedoSettingActivity a = Robolectric.buildActivity(GMPedoSettingActivity.class).setup().get();
        // Setting up the screen starts the provider service.
        assertEquals(SAProviderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        String[] periods = a.getResources().getStringArray(R.array.transfer_period);
        // The subtitle must show one of the transfer period labels from the resource array.
        assertTrue(java.util.Arrays.asList(periods).contains(((TextView) a.findViewById(R.id.sub_title_text)).getText().toString()));

        View transferNow = a.findViewById(R.id.pedoTranslayout);
        // Transfer now sends the sync broadcast and disables the row until an answer comes.
        transferNow.performClick();
        assertEquals("android.intent.action.PEDOMETER_SETTING_SYNC", lastBroadcast().getAction());
        assertFalse(transferNow.isEnabled());
        // The answer comes as the response broadcast with result success; once the looper runs,
        // the row is enabled again and the success toast is shown.
        app.sendBroadcast(new Intent("android.intent.action.PEDOMETER_SETTING_SYNC.response").putExtra("result", "success"));
        ShadowLooper.idleMainLooper();
        assertTrue(transferNow.isEnabled());
        assertEquals(a.getString(R.string.now_sync_transfer_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsScreenStaysOpenOnADetachWithoutExtras() {
        GMPedoSettingActivity a = Robolectric.buildActivity(GMPedoSettingActivity.class).setup().get();
        // A detach broadcast with no extras must leave the settings screen open.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.accessory.device.action.DETACHED"));
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
    }

    @Test
    public void syncAlarmAsksForASyncOnlyWhileTheWatchIsConnected() {
        Application app = RuntimeEnvironment.getApplication();
        Intent alarm = new Intent("com.samsung.accessory.sapedometertransferservice.intent.pedoAlarm");
        // While the connection setting is absent, the receiver's latest broadcast must not be the
        // sync request.
        new PedometerSyncAlarmReceiver().onReceive(app, alarm);
        assertFalse("android.intent.action.PEDOMETER_SETTING_SYNC".equals(lastBroadcast().getAction()));
        // With wmanager_connected set to 1, the same alarm leads to the sync broadcast.
        Settings.System.putString(app.getContentResolver(), "wmanager_connected", "1");
        new PedometerSyncAlarmReceiver().onReceive(app, alarm);
        assertEquals("android.intent.action.PEDOMETER_SETTING_SYNC", lastBroadcast().getAction());
    }
}
