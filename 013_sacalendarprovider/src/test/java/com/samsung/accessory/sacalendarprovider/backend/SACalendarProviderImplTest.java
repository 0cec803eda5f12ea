/*
 * Drives SACalendarProviderImpl end to end under Robolectric. TodayCalendar answers the service's
 * calendar queries. A watch offers the calendar service on channel 101 and connects. JSON requests
 * sent over that connection are checked against the JSON replies. Each test calls start, then
 * connect, then askTodaysEvents, because connect drives the service that start created.
 * TodayCalendar.begin is the one piece of state shared between the fake calendar and the time zone
 * test.
 */
package com.samsung.accessory.sacalendarprovider.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.samsung.accessory.api.SAAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "013_sacalendarprovider/src/main/AndroidManifest.xml")
public class SACalendarProviderImplTest {

    /** The phone's calendar with one timed event today (event 5, "Dentist", starting at begin). */
    public static class TodayCalendar extends ContentProvider {
        /**
         * Set on every matching instances query, so it holds the start time of the most recent
         * one; the time zone test compares DTSTART against it.
         */
        static long begin;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any URI or selection not matched below gets an empty cursor with the requested
            // columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            long now = System.currentTimeMillis();
            // Only timed-event instance queries get a row: an instance of event 5 running from now
            // to one hour later (3600000 ms), with both times as millisecond strings.
            if (uri.getPath().startsWith("/instances") && selection.contains("allDay=0")) {
                begin = now;
                cursor.addRow(new Object[] {5, String.valueOf(now), String.valueOf(now + 3600000)});
            } else if (uri.getPath().startsWith("/events") && "5".equals(args[0])) {
                Object[] row = new Object[projection.length];
                row[0] = "Dentist";
                row[11] = "0";
                cursor.addRow(row);
            }
            return cursor;
        }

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

    private Watch.Service watchCalendar;
    private ServiceController<SACalendarProviderImpl> provider;

    private void start() throws Exception {
        // The calendar provider is registered under the calendar authority before the service is
        // created, so the service's calendar queries go to TodayCalendar.
        Robolectric.buildContentProvider(TodayCalendar.class).create(CalendarContract.AUTHORITY);
        AccessoryFramework framework = AccessoryStandIn.install("013_sacalendarprovider/src/main/AndroidManifest.xml");
        // The watch offers the calendar service path as a consumer on channel 101, the channel
        // askTodaysEvents sends on and expects replies on.
        watchCalendar = framework.watch().offer("/system/calendar", "consumer", 101);
        provider = Robolectric.buildService(SACalendarProviderImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SACalendarProviderImpl.class);
    }

    private Watch.Connection connect() throws Exception {
        Watch.Request request = watchCalendar.requestConnection();
        // Runs the main-looper work queued by the connection request before the service is given
        // the connection indication.
        ShadowLooper.idleMainLooper();
        // Delivers the accessory connection indication to the already created service as a start
        // command.
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        // Once the connection exists, another 300 ms of idling lets follow-up work on the service
        // side run before the test sends anything.
        long settle = System.currentTimeMillis() + 300;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > settle);
        return connection;
    }

    private static JSONObject askTodaysEvents(Watch.Connection connection) throws Exception {
        // Asks for one day of events as UTF-8 JSON on channel 101; the reply must come back on the
        // same channel.
        connection.send(101, new JSONObject().put("msgId", "calendar-list-req").put("days", 1)
                .toString().getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(101, answer.channelId);
        return new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
    }

    @Test
    public void watchGetsTodaysEvents() throws Exception {
        start();
        JSONObject json = askTodaysEvents(connect());
        assertEquals("calendar-list-rsp", json.getString("msgId"));
        assertEquals("SUCCESS", json.getString("result"));
        assertEquals(1, json.getInt("count"));
        assertTrue(json.getJSONArray("list").getJSONObject(0).toString().contains("SUMMARY:Dentist"));
    }

    @Test
    public void eventTimesAreSentInUtcWhateverThePhonesTimeZone() throws Exception {
        TimeZone phoneZone = TimeZone.getDefault();
        // Seoul is ahead of UTC, so local and UTC times differ: a begin shown as 18:00:00 in Seoul
        // must be sent as 090000Z. The finally block restores the zone so later tests are
        // unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            start();
            String event = askTodaysEvents(connect()).getJSONArray("list").getJSONObject(0).toString();
            SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ENGLISH);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // begin is read after the request, so it holds the instant the service actually
            // queried.
            assertTrue(event, event.contains("DTSTART:" + utc.format(new Date(TodayCalendar.begin))));
        } finally {
            TimeZone.setDefault(phoneZone);
        }
    }

    @Test
    public void watchStillGetsEventsAfterAnEarlierConnectionIsLost() throws Exception {
        start();
        Watch.Connection earlier = connect();
        Watch.Connection later = connect();
        // The earlier connection is closed after the later one is open; idling the looper delivers
        // the loss before the later connection is used.
        earlier.close();
        ShadowLooper.idleMainLooper();
        assertEquals("SUCCESS", askTodaysEvents(later).getString("result"));
    }
}
