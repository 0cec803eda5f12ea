/*
 * Tests the alarm agent end to end. The watch's alarm service on channel 100 connects through
 * WatchLink, sends a JSON request and reads the JSON reply. A fake clock content provider and the
 * "Alarm" shared preferences supply the phone's state, and each test sets that state before
 * connecting. A third test checks that the action receiver forwards clock broadcasts to the agent
 * as a started service.
 */
package com.samsung.accessory.saproviders.saalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.samsung.accessory.saproviders.WatchLink;

import org.json.JSONObject;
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

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAAlarmProviderImplTest {

    /** The clock app's alarms: ids 3 and 8. */
    public static class ClockAlarms extends ContentProvider {
        /**
         * Returning true marks the provider as loaded, so queries reach it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A single _id column with rows 3 and 8, which the first test traces into numAlarms 2
            // and alarmList[1] equal to 8.
            MatrixCursor c = new MatrixCursor(new String[] { "_id" });
            c.addRow(new Object[] { 3 });
            c.addRow(new Object[] { 8 });
            return c;
        }

        /**
         * Only query is used by the agent; the other operations return null or 0 and change
         * nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void watchGetsTheClockAppsAlarmList() throws Exception {
        // Registers the fake under the clock authority before the connection, so the agent's query
        // finds it.
        Robolectric.setupContentProvider(ClockAlarms.class, "com.samsung.sec.android.clockpackage");
        Watch.Connection connection = connectedWatch();

        // Channel 100 is the one the watch service was offered on in connectedWatch.
        connection.send(100, "{\"msgId\":\"alarm-list-req\"}".getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message message = AccessoryStandIn.await(() -> connection.receive(0));
        JSONObject reply = new JSONObject(new String(message.data, StandardCharsets.UTF_8));
        assertEquals("alarm-list-rsp", reply.getString("msgId"));
        assertEquals(2, reply.getInt("numAlarms"));
        // The second entry is 8, so the agent keeps the provider's row order in alarmList.
        assertEquals(8, reply.getJSONArray("alarmList").getInt(1));
    }

    @Test
    public void watchTurningNotificationsOnAfterAnAlarmEndedGetsTheStop() throws Exception {
        // A stored AlarmState of "Off" means the alarm has ended, so switching notifications on
        // should bring an immediate alarm-alert-ind with value "off".
        RuntimeEnvironment.getApplication().getSharedPreferences("Alarm", 0).edit().putString("AlarmState", "Off").commit();
        Watch.Connection connection = connectedWatch();

        connection.send(100, "{\"msgId\":\"alarm-notification-req\",\"notiState\":\"on\"}".getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message message = AccessoryStandIn.await(() -> connection.receive(0));
        JSONObject stop = new JSONObject(new String(message.data, StandardCharsets.UTF_8));
        assertEquals("alarm-alert-ind", stop.getString("msgId"));
        assertEquals("off", stop.getString("value"));
    }

    @Test
    public void clockAppBroadcastsGoToTheAlarmAgent() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the Application's bind of the host manager
        // The receiver must carry over both the action and the alarmid extra, here 3, when it
        // starts the agent.
        new SAAlarmActionReceiver().onReceive(app, new Intent(SAAlarmActionReceiver.ACTION_ALARM_STARTED).putExtra("alarmid", 3));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SAAlarmProviderImpl.class.getName(), started.getComponent().getClassName());
        assertEquals(SAAlarmActionReceiver.ACTION_ALARM_STARTED, started.getAction());
        assertEquals(3, started.getIntExtra("alarmid", 0));
    }

    /** The watch's alarm service connected to the provider. */
    private static Watch.Connection connectedWatch() throws Exception {
        // A fresh framework is installed from the app's manifest on every call, so tests share no
        // connection state.
        AccessoryFramework framework = AccessoryStandIn.install("005_com/src/main/AndroidManifest.xml");
        // The watch offers /system/alarm as a consumer on channel 100, the channel the tests send
        // on.
        Watch.Service watchAlarm = framework.watch().offer("/system/alarm", "consumer", 100);
        ServiceController<SAAlarmProviderImpl> provider = Robolectric.buildService(SAAlarmProviderImpl.class).create();
        // Waits for registration with the framework; WatchLink then also waits for the agent's
        // preference entry.
        AccessoryStandIn.awaitRegistered(framework, SAAlarmProviderImpl.class);
        return WatchLink.connect(provider, watchAlarm);
    }
}
