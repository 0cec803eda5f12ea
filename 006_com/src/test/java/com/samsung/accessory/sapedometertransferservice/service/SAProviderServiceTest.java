/*
 * Checks the provider service end to end: the watch side opens a connection to it and sends a sync
 * command as JSON, and the test expects the command echoed back with the same request code on the
 * same channel.
 */
package com.samsung.accessory.sapedometertransferservice.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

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
@Config(manifest = "006_com/src/main/AndroidManifest.xml")
public class SAProviderServiceTest {

    @Test
    public void watchSyncCommandIsAcknowledged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A health app older than the sync version, which the provider serves.
        PackageInfo health = new PackageInfo();
        health.packageName = "com.sec.android.app.shealth";
        health.versionCode = 25000;
        health.applicationInfo = new ApplicationInfo();
        health.applicationInfo.packageName = health.packageName;
        shadowOf(app.getPackageManager()).installPackage(health);
        AccessoryFramework framework = AccessoryStandIn.install("006_com/src/main/AndroidManifest.xml");
        // The watch side's consumer uses channel 999, and both the command and the answer travel
        // on it.
        Watch.Service watchPedometer = framework.watch().offer("/system/pedometertransfer", "consumer", 999);
        ServiceController<SAProviderService> provider = Robolectric.buildService(SAProviderService.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAProviderService.class);

        Watch.Request request = watchPedometer.requestConnection();
        // Idling the looper delivers the connection request first; then the service is started
        // with the connection indication intent, the way the framework starts it.
        ShadowLooper.idleMainLooper();
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        // Runs the looper for about 300 ms so the service finishes setting up the connection
        // before the command arrives.
        long settle = System.currentTimeMillis() + 300;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > settle);

        // Request code 5 and the message name must come back as responseCode and responseMessage.
        connection.send(999, new JSONObject().put("requestCode", 5).put("requestMessage", "pedometer-sync-cmd")
                .toString().getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(999, answer.channelId);
        JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
        assertEquals("pedometer-sync-cmd", json.getString("responseMessage"));
        assertEquals(5, json.getLong("responseCode"));
    }
}
