package com.samsung.accessory.clocksettingsprovider.backend;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.samsung.accessory.api.SAAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "010_clocksettingsprovider/src/main/AndroidManifest.xml")
public class ClockSettingsProviderTest {

    @Test
    public void watchConnectsAndGetsTheDualClockCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccessoryFramework framework = AccessoryStandIn.install("010_clocksettingsprovider/src/main/AndroidManifest.xml");
        Watch.Service watchClock = framework.watch().offer("/system/dualclocksetting", "consumer", 110);
        ServiceController<ClockSettingsProvider> provider = Robolectric.buildService(ClockSettingsProvider.class).create();
        // SAAgent.onCreate posts registration to the provider's worker thread, so the test waits
        // for it before the watch asks to connect.
        AccessoryStandIn.awaitRegistered(framework, ClockSettingsProvider.class);

        // The watch asks for a connection; the indication reaches the provider through the SDK's receiver.
        Watch.Request request = watchClock.requestConnection();
        ShadowLooper.idleMainLooper();
        // Feeds the indication to onStartCommand, which posts it to the agent's worker thread
        // where onServiceConnectionRequested handles it; the connection appears only later, hence
        // the await.
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);

        // The clock app answers with the city; the provider sends it to the watch.
        app.sendBroadcast(new Intent(ClockSettingsReceiver.ACTION_DUALCLOCK_RESPONSE_CITYINFO)
                .putExtra("cityname", "Seoul").putExtra("gmt", 540).putExtra("uniqueid", 7)
                .putExtra("timezoneid", "Asia/Seoul"));
        // Delivers the broadcast, which is only queued on the main looper, before the provider is
        // started to send the setting.
        ShadowLooper.idleMainLooper();
        provider.withIntent(AccessoryStandIn.startedService(ClockSettingsProvider.ACTION_DUALCLOCK_SETTING)).startCommand(0, 2);

        Watch.Connection.Message message = AccessoryStandIn.await(() -> connection.receive(0));
        // The message must arrive on 110, the channel the watch offered.
        assertEquals(110, message.channelId);
        JSONObject json = new JSONObject(new String(message.data, StandardCharsets.UTF_8));
        assertEquals("dual-clock-setting", json.getString("msgId"));
        assertEquals("Seoul", json.getString("cityname"));
        assertEquals(540, json.getInt("gmt"));
        assertEquals(7, json.getInt("uniqueid"));
        assertEquals("Asia/Seoul", json.getString("timezoneid"));
    }
}
