/*
 * Runs a dismiss from start to finish. The provider service is created and registered with the
 * accessory framework that AccessoryStandIn installs. A watch-side alarm consumer then connects
 * and sends a JSON alarm-action-req over channel 100. The test expects a success reply on that
 * channel and an ALARM_STOP broadcast with bDismiss true. The steps must run in this order: the
 * motion recognition service and the framework exist before the provider is created, and
 * registration has finished before the watch asks to connect.
 */
package com.samsung.accessory.saalarmprovider.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.motion.MotionRecognitionManager;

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
import java.util.List;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "012_samsung/src/main/AndroidManifest.xml")
public class SAAlarmProviderImplTest {

    @Test
    public void watchDismissesTheRingingAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's motion recognition service (stand-in), which the provider registers with.
        ((org.robolectric.shadows.ShadowContextImpl) org.robolectric.shadow.api.Shadow.extract(app.getBaseContext()))
                .setSystemService("motion_recognition", new MotionRecognitionManager());
        AccessoryFramework framework = AccessoryStandIn.install("012_samsung/src/main/AndroidManifest.xml");
        // The watch offers the alarm profile as a consumer on channel 100, which the request and
        // the reply later use.
        Watch.Service watchAlarm = framework.watch().offer("/system/alarm", "consumer", 100);
        ServiceController<SAAlarmProviderImpl> provider = Robolectric.buildService(SAAlarmProviderImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAAlarmProviderImpl.class);

        Watch.Request request = watchAlarm.requestConnection();
        ShadowLooper.idleMainLooper();
        // Robolectric only records the framework's connection indication as a service start, so
        // the test replays it into the provider's onStartCommand itself.
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);

        connection.send(100, new JSONObject().put("msgId", "alarm-action-req").put("id", 3).put("action", "dismiss-alarm")
                .toString().getBytes(StandardCharsets.UTF_8));
        // await runs the main looper between polls until the watch end yields a message, and fails
        // after 30 seconds.
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(100, answer.channelId);
        JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
        assertEquals("success", json.getString("result"));

        // The looper is idled once more so broadcasts the provider posted are recorded before the
        // test searches them.
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent stop = sent.stream().filter(i -> "com.samsung.sec.android.clockpackage.alarm.ALARM_STOP".equals(i.getAction()))
                .findFirst().orElse(null);
        assertNotNull(stop);
        assertTrue(stop.getBooleanExtra("bDismiss", false));
    }
}
