/*
 * Connects a watch to FindMyPhoneProviderServiceImpl through the accessory framework of
 * AccessoryStandIn on channel 103. It sends a start-alert request with time 30, then checks for a
 * success reply and that FindMyPhoneProviderActivity was started. The connection follows a fixed
 * order: create the service, await registration, request the watch connection, idle the main
 * looper, deliver the connection-indication start intent by hand, await the connection, then idle
 * about 300 ms before the first message.
 */
package com.samsung.accessory.FindMyPhoneProviderService.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.accessory.FindMyPhoneProviderService.ui.FindMyPhoneProviderActivity;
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
@Config(manifest = "009_FindMyPhoneProviderService/src/main/AndroidManifest.xml")
public class FindMyPhoneProviderServiceImplTest {

    @Test
    public void watchStartsTheAlertAndIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccessoryFramework framework = AccessoryStandIn.install("009_FindMyPhoneProviderService/src/main/AndroidManifest.xml");
        Watch.Service watchFmp = framework.watch().offer("/system/findmyphone", "consumer", 103);
        ServiceController<FindMyPhoneProviderServiceImpl> provider = Robolectric.buildService(FindMyPhoneProviderServiceImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, FindMyPhoneProviderServiceImpl.class);

        Watch.Request request = watchFmp.requestConnection();
        ShadowLooper.idleMainLooper();
        // Robolectric does not deliver it, so the framework's start intent is taken from the
        // started-service queue and passed to this controller; 1 is the start id.
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        long settle = System.currentTimeMillis() + 300;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > settle);

        connection.send(103, new JSONObject().put("msgId", "fmp-startalert-req").put("time", "30")
                .toString().getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(103, answer.channelId);
        JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
        assertEquals("fmp-startalert-rsp", json.getString("msgId"));
        assertEquals("success", json.getString("result"));

        // The alert screen is looked for only after the reply has arrived, as the next activity
        // started in the application.
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertNotNull(alert);
        assertEquals(FindMyPhoneProviderActivity.class.getName(), alert.getComponent().getClassName());
    }
}
