/*
 * Runs the consumer service against the accessory framework that AccessoryStandIn installs: the
 * watch side offers a clock service, a data-request broadcast triggers the connection, and the
 * first message is decoded as JSON and checked.
 */
package com.samsung.accessory.sapedometertransferservice.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.samsung.accessory.sapedometertransferservice.common.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

/** The consumer finds the watch's pedometer clock, connects itself and sends the clock settings. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "006_com/src/main/AndroidManifest.xml")
public class SAConsumerServiceTest {

    @Test
    public void requestForDataSendsTheClockSettingsToTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccessoryFramework framework = AccessoryStandIn.install("006_com/src/main/AndroidManifest.xml");
        // The watch offers the clock service on channel 4562, and the message must arrive on that
        // channel.
        Watch.Service watchClock = framework.watch().offer("/system/pedometerclock", "provider", 4562);
        Robolectric.buildService(SAConsumerService.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAConsumerService.class);
        // Text colour 2 is stored first, so finding it in the JSON shows that the service reads
        // the stored setting.
        SharedPreferencesHelper.getSharedHelper().SetTextColour(2);

        app.sendBroadcast(new Intent("sec.intent.action.RECEIVER_ACTION_REQUEST_DATA"));
        // Polls until the service has opened a connection to the watch's clock service.
        Watch.Connection connection = AccessoryStandIn.await(
                () -> watchClock.connections().isEmpty() ? null : watchClock.connections().get(0));
        Watch.Connection.Message message = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(4562, message.channelId);
        JSONObject json = new JSONObject(new String(message.data, StandardCharsets.UTF_8));
        assertEquals("pedometer-remote-setting-sync", json.getString("requestMessage"));
        assertEquals(2, json.getInt("text_color"));
        // This test never sets show_date, yet the service must send true for it.
        assertEquals(true, json.getBoolean("show_date"));
    }
}
