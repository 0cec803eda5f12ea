/*
 * Runs SACameraTransferService against the accessory framework set up by AccessoryStandIn, with a
 * watch offering the camera profile on channel 110. Both tests follow the same order: create the
 * service, wait for it to register, and let the watch request a connection. Then they idle the
 * main looper, deliver the resulting connection-indication start intent by hand, wait for the
 * connection, and idle about 300 ms more. Finally, one test sends the auto-transfer request and
 * checks the JSON reply, and the other has the watch offer a file and checks that it lands under
 * DCIM/Camera/Galaxy_Gear.
 */
package com.samsung.accessory.sacameratransferservice;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.sacameratransferservice.setting.WCSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "008_samsung/src/main/AndroidManifest.xml")
public class SACameraTransferServiceTest {

    @Test
    public void watchAsksForTheAutoTransferSetting() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("008_samsung/src/main/AndroidManifest.xml");
        Watch.Service watchCamera = framework.watch().offer("/system/camera", "consumer", 110);
        // The stored setting that the reply is expected to report; here 1, read back as
        // transfer_state.
        WCSettings.setSettings("auto_transfer", 1);
        ServiceController<SACameraTransferService> provider = Robolectric.buildService(SACameraTransferService.class).create();
        AccessoryStandIn.awaitRegistered(framework, SACameraTransferService.class);

        Watch.Request request = watchCamera.requestConnection();
        ShadowLooper.idleMainLooper();
        // Robolectric does not run started services on its own, so the start intent the framework
        // queued is taken with startedService and handed to this controller; 1 is the start id.
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        // Keeps idling until 300 ms of wall time have passed since the connection opened, before
        // any data is sent.
        long settle = System.currentTimeMillis() + 300;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > settle);

        connection.send(110, new JSONObject().put("msgId", "sacamera-autotransfer-req")
                .toString().getBytes(StandardCharsets.UTF_8));
        // The reply must come back on channel 110 with the response msgId and the stored setting.
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(110, answer.channelId);
        JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
        assertEquals("sacamera-autotransfer-rsp", json.getString("msgId"));
        assertEquals(1, json.getInt("transfer_state"));
    }

    @Test
    public void pictureFromTheWatchIsStoredInTheGearCameraFolder() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("008_samsung/src/main/AndroidManifest.xml");
        Watch.Service watchCamera = framework.watch().offer("/system/camera", "consumer", 110);
        ServiceController<SACameraTransferService> provider = Robolectric.buildService(SACameraTransferService.class).create();
        AccessoryStandIn.awaitRegistered(framework, SACameraTransferService.class);
        Watch.Request request = watchCamera.requestConnection();
        ShadowLooper.idleMainLooper();
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        AccessoryStandIn.await(request::connection);
        long settle = System.currentTimeMillis() + 300;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > settle);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "20140101_120000.jpg");
        Files.write(picture.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        framework.fileTransfer().offerFromWatch(watchCamera, picture);
        ShadowLooper.idleMainLooper(); // the SDK's IncomingFTRequestReceiver starts the agent
        // Delivers the ftconnection start intent by hand, with start id 2 following the
        // connection's 1.
        provider.withIntent(AccessoryStandIn.startedService("com.samsung.accessory.ftconnection")).startCommand(0, 2);

        File stored = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/Galaxy_Gear/20140101_120000.jpg");
        // Idles until the stored file exists, then compares its bytes with the ones the watch
        // offered.
        AccessoryStandIn.idleUntil(stored::isFile);
        assertEquals("jpeg bytes", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
    }
}
