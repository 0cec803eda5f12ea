/*
 * Robolectric tests that run the contacts provider service end to end. Each test registers a call
 * log content provider, sets up AccessoryStandIn with a watch consumer on channel 109, and starts
 * the service with a connection intent. It then sends a lastcall-req and reads the JSON answer.
 * lastCallAnswer sets up the connection and sends the request, and each test only chooses the call
 * log and checks the reply.
 */
package com.samsung.accessory.sacontactprovider.backend;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;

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

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

/**
 * The manifest path is relative to the working directory, so the tests must be run from the
 * project root.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "014_sacontactprovider/src/main/AndroidManifest.xml")
public class SAContactProviderImplTest {

    /** The phone's call log, newest call first. */
    public static class CallLogWithOneCall extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // MatrixCursor.addRow throws unless the row has exactly as many values as the
            // projection has columns, so this row only fits a query that asks for four columns.
            // The values are placed by position, not by name.
            cursor.addRow(new Object[] {"Kim", "01012345678", System.currentTimeMillis(), 0});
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

    /** A call log with no calls yet. */
    public static class EmptyCallLog extends CallLogWithOneCall {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor keeps the requested columns but has no rows, so the service sees a valid
            // but empty call log.
            return new MatrixCursor(projection);
        }
    }

    @Test
    public void watchGetsTheLastCalledNumber() throws Exception {
        // Registering under CallLog.AUTHORITY sends the service's call log queries to this test
        // provider for the rest of the test.
        Robolectric.buildContentProvider(CallLogWithOneCall.class).create(CallLog.AUTHORITY);
        Watch.Connection.Message answer = lastCallAnswer();
        assertEquals(109, answer.channelId);
        JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
        assertEquals("lastcall-fetch-rsp", json.getString("msgId"));
        assertEquals("success", json.getString("result"));
        // The number is read from the first numList entry of the first list item, so the reply
        // nests numbers under each call.
        assertEquals("01012345678", json.getJSONArray("list").getJSONObject(0).getJSONArray("numList")
                .getJSONObject(0).getString("phoneNo"));
    }

    @Test
    public void watchGetsAnEmptyAnswerWhenNoCallWasMade() throws Exception {
        Robolectric.buildContentProvider(EmptyCallLog.class).create(CallLog.AUTHORITY);
        Watch.Connection.Message answer = lastCallAnswer();
        JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
        assertEquals("lastcall-fetch-rsp", json.getString("msgId"));
        // Only the empty list is checked; the result field is not asserted when there are no
        // calls.
        assertEquals(0, json.getJSONArray("list").length());
    }

    /** Connects the watch to the provider, asks for the last call and returns the answer. */
    private static Watch.Connection.Message lastCallAnswer() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("014_sacontactprovider/src/main/AndroidManifest.xml");
        // The watch offers the contacts profile as consumer on channel 109, which is the channel
        // the request and answer use.
        Watch.Service watchContacts = framework.watch().offer("/system/contacts", "consumer", 109);
        ServiceController<SAContactProviderImpl> provider = Robolectric.buildService(SAContactProviderImpl.class).create();
        // Waits until the service has registered with the framework; requesting a connection
        // before that could find no provider.
        AccessoryStandIn.awaitRegistered(framework, SAContactProviderImpl.class);

        Watch.Request request = watchContacts.requestConnection();
        // Running the main looper hands the connection request to the framework before the service
        // is told about it.
        ShadowLooper.idleMainLooper();
        // Starts the service with the connection indication intent, which it handles by accepting
        // the pending connection.
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        // Keeps the loopers running for 300 ms so the service can finish its own setup before the
        // first message arrives.
        long settle = System.currentTimeMillis() + 300;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > settle);

        connection.send(109, new JSONObject().put("msgId", "lastcall-req").toString().getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));
        return answer;
    }
}
