/*
 * Checks under Robolectric that the call handler provider service answers a watch's contact-name
 * query over an accessory connection. A fake contacts provider is registered under
 * com.android.contacts and knows one number. The test installs the accessory framework from the
 * app manifest, has the watch offer a consumer on channel 104, creates the service and connects to
 * it. It then sends a JSON request with an empty contact_name and expects the same identifier and
 * number back, with the name filled in from the provider.
 */
package com.samsung.appcessory.callhandlerprovider.backend;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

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

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "022_callhandlerprovider/src/main/AndroidManifest.xml")
public class SecCallHandlerProviderServiceTest {

    /** The phone's contacts: 5550101 is Ann Lee. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns are whatever projection the caller passes, so the service's
            // lookup decides which columns exist; a lookup that does not ask for display_name gets
            // no name from this row.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().equals("/phone_lookup/5550101")) {
                cursor.newRow().add("display_name", "Ann Lee");
            }
            return cursor;
        }

        /**
         * The lookup needs only query, so the write methods change nothing and report null or
         * zero.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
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
    public void watchGetsTheContactNameOfTheCaller() throws Exception {
        // Registered before the service exists, so the only way the service can produce Ann Lee is
        // through this provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // Installed from the same manifest the @Config names, so the framework and Robolectric
        // both see the one declared service.
        AccessoryFramework framework = AccessoryStandIn.install("022_callhandlerprovider/src/main/AndroidManifest.xml");
        // The watch offers the call handler profile path as a consumer on channel 104; the request
        // and its answer below both travel on that channel.
        Watch.Service watchCalls = framework.watch().offer("/system/callhandler", "consumer", 104);
        // create runs onCreate only; the service gets no start command until the connection
        // indication below.
        ServiceController<SecCallHandlerProviderService> provider = Robolectric.buildService(SecCallHandlerProviderService.class).create();
        // Waits for the service to register before the watch asks to connect; asking earlier could
        // find no provider to connect to.
        AccessoryStandIn.awaitRegistered(framework, SecCallHandlerProviderService.class);
        Watch.Request request = watchCalls.requestConnection();
        // Runs the main-looper work queued by the request, so it is handled before the service
        // receives the connection indication.
        ShadowLooper.idleMainLooper();
        // The connection indication reaches the service through onStartCommand, with start id 1,
        // as a started-service intent.
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        // About 300 ms of main-loop idling gives the service time to finish setting up the
        // connection before data is sent.
        long until = System.currentTimeMillis() + 300;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > until);

        // contact_name goes out empty; the assertions below require the service to fill it in
        // while it echoes the identifier and number unchanged.
        connection.send(104, new JSONObject().put("identifier", "check_contact_name").put("contact_name_phone_number", "5550101")
                .put("contact_name", "").toString().getBytes(StandardCharsets.UTF_8));
        // Blocks until the watch side has received an answer.
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(104, answer.channelId);
        JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
        assertEquals("check_contact_name", json.getString("identifier"));
        assertEquals("5550101", json.getString("contact_name_phone_number"));
        assertEquals("Ann Lee", json.getString("contact_name"));
    }
}
