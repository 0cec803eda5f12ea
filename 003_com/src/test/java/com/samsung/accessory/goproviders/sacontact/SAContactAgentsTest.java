/*
 * Runs the phone's contacts and logs agents under Robolectric against a watch offered by the
 * framework that AccessoryStandIn.install sets up, and checks the one reply each agent gives. Each
 * test first fills the content authorities the agent may read, either with empty providers or with
 * a package that declares the logs authority. The test then calls ask, which makes the connection,
 * sends one UTF-8 request on channel 109 and returns the reply as text. The first two tests
 * compare fixed string prefixes, so a change in the order of the reply's JSON keys would fail
 * them.
 */
package com.samsung.accessory.goproviders.sacontact;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.samsung.accessory.api.SAAdapter;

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

/** The watch's contacts and logs consumers ask; the phone's agents answer on channel 109. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class SAContactAgentsTest {

    /** A phone with no contacts, calls or messages. */
    public static class EmptyProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns a cursor with no rows but with exactly the requested columns, so a lookup of a
         * column by name succeeds and the caller sees zero rows. A null projection falls back to a
         * single _id column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes store nothing: insert returns no Uri, and delete and update report that 0 rows
         * changed.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Registers a separate EmptyProvider instance under each authority the agents may query, so
     * every contacts, call, message and logs query returns no rows.
     */
    private static void emptyPhone() {
        for (String authority : new String[] {"com.android.contacts", "call_log", "sms", "mms", "mms-sms", "logs"}) {
            Robolectric.buildContentProvider(EmptyProvider.class).create(authority);
        }
    }

    /**
     * Connects the watch to the agent of the given type, sends one request and returns the text of
     * the first reply. The steps must run in this order: install the framework, offer the watch's
     * consumer, create the agent and wait for its registration, request the connection, deliver
     * the connection indication, and only then send.
     */
    private static <T extends Service> String ask(Class<T> type, String profile, String request) throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("003_com/src/main/AndroidManifest.xml");
        // All three agents in this file are expected to answer on channel 109, and ask asserts
        // that channel on the reply.
        Watch.Service watch = framework.watch().offer(profile, "consumer", 109);
        ServiceController<T> agent = Robolectric.buildService(type).create();
        // The connection request is made only after the framework reports that this agent type has
        // registered.
        AccessoryStandIn.awaitRegistered(framework, type);

        Watch.Request asked = watch.requestConnection();
        // Runs the work the connection request queued on the main looper before the agent receives
        // its start command.
        ShadowLooper.idleMainLooper();
        // Delivers the connection indication through onStartCommand with start id 1, which is how
        // the agent learns that the watch wants to connect.
        agent.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(asked::connection);
        // A fixed 50 ms pause followed by an idle lets the agent finish setting up the connection
        // before the request is sent; unlike the other tests, this does not wait on a condition.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();

        connection.send(109, request.getBytes(StandardCharsets.UTF_8));
        // On each polling attempt the main looper is idled first, so any reply work the agent
        // posted there can run before receive checks for a message.
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> {
            ShadowLooper.idleMainLooper();
            return connection.receive(0);
        });
        assertEquals(109, answer.channelId);
        return new String(answer.data, StandardCharsets.UTF_8);
    }

    @Test
    public void theFavouritesOfAPhoneWithoutContactsAreAnEmptyList() throws Exception {
        emptyPhone();
        // The request asks for a full fetch (partialUpdate false). With no contacts the reply must
        // start with numLogs 0, placed directly after msgId.
        String answer = ask(SAContactB1ContactProviderImpl.class, "/system/contacts", "{\"msgId\":\"favorites-fetch-req\",\"partialUpdate\":false}");
        assertTrue(answer, answer.startsWith("{\"msgId\":\"favorites-fetch-rsp\",\"numLogs\":0,") && answer.contains("\"result\":\"success\""));
    }

    @Test
    public void theLogsOfAPhoneWithoutCallsOrMessagesAreAnEmptyList() throws Exception {
        emptyPhone();
        String answer = ask(SAContactB1LogProviderImpl.class, "/system/logs", "{\"msgId\":\"logs-fetch-req\"}");
        assertTrue(answer, answer.startsWith("{\"msgId\":\"logs-fetch-rsp\",\"count\":0,\"result\":\"success\""));
    }

    @Test
    public void aMarkAsReadRequestIsConfirmed() throws Exception {
        // Installs a package that declares the logs authority without registering any provider
        // instance. Only the package manager therefore sees the provider; no queries against it
        // are answered.
        ProviderInfo logs = new ProviderInfo();
        logs.packageName = "com.sec.android.provider.logsprovider";
        logs.name = "com.sec.android.provider.logsprovider.LogsProvider";
        logs.authority = "logs";
        PackageInfo provider = new PackageInfo();
        provider.packageName = logs.packageName;
        provider.providers = new ProviderInfo[] {logs};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(provider);
        String answer = ask(SAContactB2ContactProviderImpl.class, "/system/contacts2", "calllog-markasread-req");
        // This agent is expected to reply with the bare text calllog-markasread-rsp, not with
        // JSON.
        assertEquals("calllog-markasread-rsp", answer);
    }
}
