/*
 * Robolectric test for the log provider service: a watch on channel 109 asks for the contact that
 * owns a phone number. The test contacts provider answers a phone lookup with contact 7 and that
 * contact's data query with one number. The test checks that the reply joins the two into a single
 * contact entry.
 */
package com.samsung.accessory.salogprovider.backend;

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
@Config(manifest = "016_com/src/main/AndroidManifest.xml")
public class SALogProviderImplTest {

    /** The phone's contacts: contact 7, Ann Lee, with one mobile number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/phone_lookup/")) {
                // RowBuilder.add by column name fills only the columns in the projection and skips
                // the rest, so this row fits whatever columns the service asks for.
                cursor.newRow().add("_id", 7).add("display_name", "Ann Lee");
            } else if (uri.getPath().equals("/contacts/7/data")) {
                // Data columns: data1 is the number, data2 is the phone type (2 is mobile in
                // ContactsContract), and data3 is the label, left null.
                cursor.newRow().add("data1", "5550101").add("data2", 2).add("data3", null);
            }
            return cursor;
        }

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
    public void watchGetsTheContactOfANumber() throws Exception {
        // Registered under the authority of ContactsContract, so the service's lookups reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        AccessoryFramework framework = AccessoryStandIn.install("016_com/src/main/AndroidManifest.xml");
        // The logs profile is offered on channel 109, and the answer must come back on the same
        // channel.
        Watch.Service watchLogs = framework.watch().offer("/system/logs", "consumer", 109);
        ServiceController<SALogProviderImpl> provider = Robolectric.buildService(SALogProviderImpl.class).create();
        AccessoryStandIn.awaitRegistered(framework, SALogProviderImpl.class);
        Watch.Request request = watchLogs.requestConnection();
        ShadowLooper.idleMainLooper();
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        long until = System.currentTimeMillis() + 300;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > until);

        // The number sent is the one the data row returns, so the match can be checked in the
        // reply's "from" field.
        connection.send(109, new JSONObject().put("msgId", "contact-fetch-req").put("phone", "5550101").toString()
                .getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(109, answer.channelId);
        JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
        // The reply's message id ends in -ack, not -rsp as in the other providers.
        assertEquals("contact-fetch-ack", json.getString("msgId"));
        assertEquals("success", json.getString("result"));
        JSONObject contact = json.getJSONArray("list").getJSONObject(0);
        // The id and name come from the phone lookup row, and the number comes from the data row
        // of contact 7.
        assertEquals(7, contact.getInt("id"));
        assertEquals("Ann Lee", contact.getString("name"));
        assertEquals("5550101", contact.getJSONArray("numList").getJSONObject(0).getString("from"));
    }
}
