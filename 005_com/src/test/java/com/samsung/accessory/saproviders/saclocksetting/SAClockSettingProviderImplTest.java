/*
 * Tests the dual-clock agent going from phone to watch. setUp offers the watch's
 * /system/dualclocksetting service on channel 110 and waits for the agent's registration.
 * sendSettings starts the agent with the dual-clock action, and the agent then opens the
 * connection itself. The first message on that connection carries the stored settings as JSON, and
 * a request sent back on it can make the agent start an activity.
 */
package com.samsung.accessory.saproviders.saclocksetting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

/** The dual clock agent and the watch, through the SDK and the accessory framework stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAClockSettingProviderImplTest {
    private AccessoryFramework framework;
    private Watch.Service watchClock;
    /**
     * Created once per test; sendSettings sends start commands to this same instance.
     */
    private ServiceController<SAClockSettingProviderImpl> provider;

    @Before
    public void setUp() throws Exception {
        framework = AccessoryStandIn.install("005_com/src/main/AndroidManifest.xml");
        watchClock = framework.watch().offer("/system/dualclocksetting", "consumer", 110);
        provider = Robolectric.buildService(SAClockSettingProviderImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAClockSettingProviderImpl.class);
    }

    /**
     * Here the agent opens the connection, so the watch side only waits for its service's first
     * connection; the lambda gives null while there is none.
     */
    private Watch.Connection sendSettings() throws Exception {
        provider.withIntent(new Intent(SAClockSettingModel.ACTION_DUALCLOCK_SETTING)).startCommand(0, 1);
        return AccessoryStandIn.await(() -> watchClock.connections().isEmpty() ? null : watchClock.connections().get(0));
    }

    @Test
    public void storedSettingsAreSentToTheWatch() throws Exception {
        // Each value stored under a model key must come back unchanged under a lowercase JSON key,
        // for example 540 as gmt and 7 as uniqueid.
        RuntimeEnvironment.getApplication().getSharedPreferences(SAClockSettingModel.DUAL_SETTINGS_PREFS, Context.MODE_PRIVATE).edit()
                .putString(SAClockSettingModel.WATCH_DUALCLOCK_CITYNAME, "Seoul").putInt(SAClockSettingModel.WATCH_DUALCLOCK_GMT, 540)
                .putInt(SAClockSettingModel.WATCH_DUALCLOCK_UNIQUEID, 7).putInt(SAClockSettingModel.WATCH_DUALCLOCK_TEXTCOLOR, 1)
                .putString(SAClockSettingModel.WATCH_DUALCLOCK_TIMEZONEID, "Asia/Seoul").commit();
        Watch.Connection connection = sendSettings();
        Watch.Connection.Message message = AccessoryStandIn.await(() -> connection.receive(0));
        // The agent replies on channel 110, the channel the service was offered on.
        assertEquals(110, message.channelId);
        JSONObject json = new JSONObject(new String(message.data, StandardCharsets.UTF_8));
        assertEquals("dual-clock-setting", json.getString("msgId"));
        assertEquals("Seoul", json.getString("cityname"));
        assertEquals(540, json.getInt("gmt"));
        assertEquals(7, json.getInt("uniqueid"));
        assertEquals(1, json.getInt("textcolor"));
        assertEquals("Asia/Seoul", json.getString("timezoneid"));
    }

    @Test
    public void watchAskingToAddACityWithoutTheClockAppOffersTheDownload() throws Exception {
        Watch.Connection connection = sendSettings();
        // The settings message is consumed first, so the add-city request goes out on a connection
        // whose first exchange is done.
        AccessoryStandIn.await(() -> connection.receive(0));
        connection.send(110, "{\"msgId\":\"phone-add-city-req\"}".getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        // No clock app is installed here, so the request makes the agent start the download alert
        // naming com.sec.android.app.clockpackage.
        Intent started = AccessoryStandIn.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(SAClockSettingDownloadAlert.class.getName(), started.getComponent().getClassName());
        assertEquals("com.sec.android.app.clockpackage", started.getStringExtra("package"));
    }
}
