/*
 * Checks the pedometer settings entry points directly, without a watch connection. These are the
 * intro activity's routing, the two settings screens, the sync alarm and start receivers, and the
 * plugin change that registers the watch with a local HTTP server. Started activities, services
 * and broadcasts are read from the application's shadow, and each getNext call consumes one entry.
 * The server URL is passed through a system property, which tearDown clears after every test.
 */
package com.samsung.accessory.goproviders.sapedometersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sapedometersetting.common.SAPedometerSettingSharedPreferencesHelper;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingPedometerSyncAlarmReceiver;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingSAProviderService;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingSAProviderServiceStartReceiver;
import com.sec.android.app.shealth.common.connectionmanager2.ConnectionManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.accessory.AccessoryStandIn;

/**
 * The pedometer settings entries: the plugin's entry, the two screens, the sync alarm, the start
 * receiver's forwarding and the watch's registration with the health server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class SAPedometerSettingJobsTest {
    /**
     * Set again before each test in setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clears the server URL that the last test sets, so its local address cannot reach later
        // tests in the same JVM.
        System.clearProperty(ConnectionManager.SERVER_URL_PROPERTY);
    }

    /**
     * Returns the most recent broadcast, or null when nothing has been sent.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void pluginEntryOpensTheClockOrTheSettingsScreen() {
        // The entry action is read from R.string.activity_start_action, so the test follows that
        // resource's value.
        Intent entry = new Intent(app.getString(R.string.activity_start_action));
        // With FROM_CLOCKS set to true, the intro finishes itself and starts the clock screen.
        // Without the extra it starts the settings screen, and with any other action it starts
        // nothing. Because getNextStartedActivity consumes the start it returns, each check sees
        // only the start from its own launch.
        assertTrue(Robolectric.buildActivity(SAPedometerSettingIntroActivity.class,
                new Intent(entry).putExtra("FROM_CLOCKS", true)).setup().get().isFinishing());
        assertEquals(SAPedometerSettingGMPedoClockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(SAPedometerSettingIntroActivity.class, entry).setup();
        assertEquals(SAPedometerSettingGMPedoSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(SAPedometerSettingIntroActivity.class, new Intent("other")).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void settingsScreenStartsTheProviderAndShowsItsText() {
        SAPedometerSettingGMPedoSettingActivity a =
                Robolectric.buildActivity(SAPedometerSettingGMPedoSettingActivity.class).setup().get();
        // Creating the settings screen alone must start the provider service.
        assertEquals(SAPedometerSettingSAProviderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(a.getString(R.string.data_transfer).toUpperCase(),
                ((TextView) a.findViewById(R.id.tv_data_transfer)).getText().toString());
        // The expected text is the pedometer_setting_text format filled with the name the test
        // passes.
        assertEquals(String.format(a.getString(R.string.pedometer_setting_text), "Gear"),
                ((TextView) a.findViewById(R.id.setting_text)).getText().toString());
    }

    @Test
    public void clockScreenShowsAndTogglesTheShowDateSetting() {
        // Stores false first, so the checkbox's starting state does not depend on preferences left
        // by earlier tests.
        SAPedometerSettingSharedPreferencesHelper.getSharedHelper().SetShowDate(false);
        SAPedometerSettingGMPedoClockActivity a =
                Robolectric.buildActivity(SAPedometerSettingGMPedoClockActivity.class).setup().get();
        CheckBox showDate = a.findViewById(R.id.show_checkbox);
        assertFalse(showDate.isChecked());
        // Clicking the surrounding layout, not the checkbox itself, must toggle both the checkbox
        // and the stored preference.
        a.findViewById(R.id.pedoShowlayout).performClick();
        assertTrue(showDate.isChecked());
        assertTrue(SAPedometerSettingSharedPreferencesHelper.getSharedHelper().getShowDate());
    }

    @Test
    public void syncAlarmAsksTheHealthAppForASyncOnlyWhileTheWatchIsConnected() {
        Intent alarm = new Intent("com.samsung.accessory.goproviders.sapedometersetting.intent.pedoAlarm");
        // With the wmanager_connected setting absent, the alarm must start no service.
        new SAPedometerSettingPedometerSyncAlarmReceiver().onReceive(app, alarm);
        assertNull(shadowOf(app).getNextStartedService());
        // Setting wmanager_connected to "1" in the system settings marks the watch as connected,
        // so the same alarm now starts the provider service and sends the start-service broadcast.
        Settings.System.putString(app.getContentResolver(), "wmanager_connected", "1");
        new SAPedometerSettingPedometerSyncAlarmReceiver().onReceive(app, alarm);
        assertEquals(SAPedometerSettingSAProviderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("com.samsung.android.shealth.GEAR2.START_SERVICE", lastBroadcast().getAction());
    }

    @Test
    public void healthAppSyncRequestIsHandedToTheProviderWithItsStartTime() {
        // The start time 1234 is sent as a long extra, and the receiver must start the provider
        // service.
        new SAPedometerSettingSAProviderServiceStartReceiver().onReceive(app,
                new Intent("com.samsung.android.shealth.ACTION_GEAR2_REQUEST_SYNC").putExtra("EXTRA_START_TIME", 1234L));
        assertEquals(SAPedometerSettingSAProviderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Idles the main looper while advancing the clock by 100 ms, so work posted with a delay
        // of up to that long runs before the broadcast is read.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent internal = lastBroadcast();
        assertEquals("com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL", internal.getAction());
        // The start time must reach the internal broadcast unchanged as the long extra param. The
        // default of 0 appears only if that extra is missing.
        assertEquals(1234L, internal.getLongExtra("param", 0));
        assertEquals(app.getPackageName(), internal.getPackage());
    }

    @Test
    public void pluginChangeRegistersTheWatchWithTheHealthServer() throws Exception {
        AtomicReference<String> path = new AtomicReference<>();
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Records the method and path of the request and answers 200 with the JSON string
        // "success" as the body.
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            byte[] body = "\"success\"".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            System.setProperty(ConnectionManager.SERVER_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort());
            // Stores false first, so the idleUntil condition can only become true through the
            // handling of the plugin change.
            SAPedometerSettingSharedPreferencesHelper.getSharedHelper().setFirstbeatAscrActivated(false);

            new SAPedometerSettingSAProviderServiceStartReceiver().onReceive(app,
                    new Intent("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI").putExtra("plugin", "gear2plugin"));
            // Polls until the handling stores the activated flag as true.
            AccessoryStandIn.idleUntil(() -> SAPedometerSettingSharedPreferencesHelper.getSharedHelper().getFirstbeatAscrActivated());

            // Only the last request's method and path are kept, and they must be a POST to
            // setAccessoryActivation.
            assertEquals("POST /platform/common/setAccessoryActivation", path.get());
        } finally {
            // The server is stopped in the finally block, so its port is released even when an
            // assertion fails.
            server.stop(0);
        }
    }
}
