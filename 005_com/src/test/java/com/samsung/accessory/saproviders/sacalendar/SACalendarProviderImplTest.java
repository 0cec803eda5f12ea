/*
 * Tests the switching of calendar notifications from the watch. Before each test the watch's
 * calendar service on channel 101 is connected to the agent. The ask helper sends one JSON request
 * and returns the next reply after checking that it came back on the same channel. The result is
 * checked both in the reply and in the shared_pref_calendar preferences the agent writes.
 */
package com.samsung.accessory.saproviders.sacalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.saproviders.WatchLink;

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

/** The calendar agent answering the watch, through the SDK and the accessory framework stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SACalendarProviderImplTest {
    /**
     * The watch's side of the connection opened in connect, reused by every ask in the test.
     */
    private Watch.Connection connection;

    @Before
    public void connect() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("005_com/src/main/AndroidManifest.xml");
        // Channel 101 is the channel ask sends on and expects the reply on.
        Watch.Service watchCalendar = framework.watch().offer("/system/calendar", "consumer", 101);
        ServiceController<SACalendarProviderImpl> provider = Robolectric.buildService(SACalendarProviderImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SACalendarProviderImpl.class);
        connection = WatchLink.connect(provider, watchCalendar);
    }

    private JSONObject ask(String json) throws Exception {
        connection.send(101, json.getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message message = AccessoryStandIn.await(() -> connection.receive(0));
        // A reply on any other channel fails here, before its JSON is parsed.
        assertEquals(101, message.channelId);
        return new JSONObject(new String(message.data, StandardCharsets.UTF_8));
    }

    @Test
    public void watchTurnsEventNotificationsOnAndOff() throws Exception {
        // The defaults passed to getBoolean are the opposite of the expected value, so an absent
        // isNotificationEnabled key fails the check.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("shared_pref_calendar", Context.MODE_PRIVATE);
        JSONObject reply = ask("{\"msgId\":\"calendar-notification-req\",\"value\":\"on\"}");
        assertEquals("calendar-notification-rsp", reply.getString("msgId"));
        assertEquals("success", reply.getString("result"));
        assertTrue(prefs.getBoolean("isNotificationEnabled", false));

        // Only the stored flag is checked for "off"; the reply is read, to wait for it, but not
        // inspected.
        ask("{\"msgId\":\"calendar-notification-req\",\"value\":\"off\"}");
        assertFalse(prefs.getBoolean("isNotificationEnabled", true));
    }
}
