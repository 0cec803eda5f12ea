/*
 * Exercises SAEmailProviderImpl, the e-mail agent, over a watch connection built with
 * AccessoryStandIn and WatchLink. connect() does the setup in order: it registers MailBodies,
 * routes the agent's bind of SAEmailNSyncService to a running instance, and turns on the
 * gearmanager_support_email_miniapp system setting. It then offers the watch's e-mail path on
 * channel 100, creates the agent, waits for it to register and connects. moreOf asks for the rest
 * of mail 42 and returns the text of the reply. The other tests send app settings, or check the
 * deleted-account list kept in SAEmailPreferences.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;

import com.samsung.accessory.saproviders.WatchLink;
import com.samsung.accessory.saproviders.saemail.nsync.SAEmailNSyncService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

/** The e-mail agent giving the watch the rest of a mail, through the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAEmailProviderImplTest {

    /** The mail app's bodies: one mail, 42, with the text and html a test sets. */
    public static class MailBodies extends ContentProvider {
        /**
         * Each test sets these before its request, and query copies them into the single row it
         * returns.
         */
        static String text;
        static String html;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] { "textContent", "htmlContent" });
            // Only the selection "messageKey=42" yields a row. Any other selection gets an empty
            // cursor that still has both columns.
            if ("messageKey=42".equals(selection)) {
                c.addRow(new Object[] { text, html });
            }
            return c;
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

    private Watch.Connection connection;
    private ServiceController<SAEmailProviderImpl> provider;

    @Before
    public void connect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered under the authority the agent reads bodies from, before the agent is created.
        Robolectric.setupContentProvider(MailBodies.class, "com.android.email.provider");
        // The agent binds the part's nsync service, which keeps the per-app settings for the sync.
        SAEmailNSyncService nsync = Robolectric.buildService(SAEmailNSyncService.class).create().get();
        // A bind to this action within the app's own package is answered with nsync's own binder,
        // so the agent talks to the instance created just above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.samsung.accessory.saproviders.saemail.nsync.SAEmailNSyncService").setPackage(app.getPackageName()),
                new ComponentName(app, SAEmailNSyncService.class), nsync.onBind(null));
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "gearmanager_support_email_miniapp", 1);
        AccessoryFramework framework = AccessoryStandIn.install("005_com/src/main/AndroidManifest.xml");
        // The watch offers the e-mail notification path as a consumer on channel 100, the channel
        // every send in this class uses.
        Watch.Service watchMail = framework.watch().offer("/system/emailnotification", "consumer", 100);
        provider = Robolectric.buildService(SAEmailProviderImpl.class).create();
        // Waits until the agent has registered with the framework before WatchLink connects to it.
        AccessoryStandIn.awaitRegistered(framework, SAEmailProviderImpl.class);
        connection = WatchLink.connect(provider, watchMail);
    }

    private String moreOf(int lastIndex) throws Exception {
        // Names mail 42, account "1" and a last-index. The agent uses last-index as a cut length:
        // aLongMailIsCutAtTheAskedLength sends 4 and gets back "0123".
        String request = "{\"msgId\":\"email-moreover-req\",\"param\":{\"original-msg-id\":42,\"account-id\":\"1\","
                + "\"last-index\":" + lastIndex + "}}";
        connection.send(100, request.getBytes(StandardCharsets.UTF_8));
        // Polls receive(0) until a reply arrives. The reply must echo the request's msgId and the
        // mail id before its "more-message" text is returned.
        Watch.Connection.Message message = AccessoryStandIn.await(() -> connection.receive(0));
        JSONObject reply = new JSONObject(new String(message.data, StandardCharsets.UTF_8));
        assertEquals("email-moreover-req", reply.getString("msgId"));
        assertEquals(42, reply.getJSONObject("param").getLong("original-msg-id"));
        return reply.getJSONObject("param").getString("more-message");
    }

    @Test
    public void watchsAppSettingsReachTheNsyncService() throws Exception {
        // The agent's mNsSync gets its mNsService binding only later, so the test idles until that
        // field is set before sending. Reflection is used because both fields are private.
        AccessoryStandIn.idleUntil(() -> ReflectionHelpers.getField(
                (Object) ReflectionHelpers.getField(provider.get(), "mNsSync"), "mNsService") != null);
        // Two app entries, email off and gmail on, with count matching the list length.
        String request = "{\"msgId\":\"email-setting-req\",\"count\":2,\"appList\":["
                + "{\"name\":\"email\",\"value\":\"off\"},{\"name\":\"gmail\",\"value\":\"on\"}]}";
        connection.send(100, request.getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message message = AccessoryStandIn.await(() -> connection.receive(0));
        JSONObject reply = new JSONObject(new String(message.data, StandardCharsets.UTF_8));
        assertEquals("email-setting-rsp", reply.getString("msgId"));
        assertEquals("success", reply.getString("result"));

        Application app = RuntimeEnvironment.getApplication();
        // Notification_Settings already holds email=off when the reply is read, with no idling.
        assertEquals("off", app.getSharedPreferences("Notification_Settings", Context.MODE_PRIVATE).getString("email", null));
        // The second file, NotificationSettings (no underscore), is filled later. The test idles
        // until gmail=on appears there, then checks that email=off arrived too.
        AccessoryStandIn.idleUntil(() -> "on".equals(app.getSharedPreferences("NotificationSettings", Context.MODE_PRIVATE)
                .getString("gmail", null)));
        assertEquals("off", app.getSharedPreferences("NotificationSettings", Context.MODE_PRIVATE).getString("email", null));
    }

    @Test
    public void removingADeletedAccountKeepsTheOthers() {
        SAEmailPreferences prefs = SAEmailPreferences.getPreferences(RuntimeEnvironment.getApplication());
        // Deleted ids are kept in one string, each followed by ";". Removing 3 must leave 13
        // intact even though its tail is "3;", so "13;" is all that remains.
        prefs.setDeletedAccountPref(3);
        prefs.setDeletedAccountPref(13);
        prefs.removeDeletedAccountPref(3);
        assertEquals("13;", prefs.getDeletedAccountPref());
    }

    @Test
    public void watchGetsTheMailTextMadeFromItsHtml() throws Exception {
        MailBodies.text = "plain";
        // The html is used, not the plain text "plain". Its style block and tags are dropped,
        // leaving only the body text. With last-index 100, longer than that text, the tag ends in
        // -1 instead of a cut position.
        MailBodies.html = "<html><head><style>p {color: red}</style></head><body><p>Lunch at <b>noon</b>?</p></body></html>";
        assertEquals("Lunch at noon?<tag:thisisover-1>", moreOf(100));
    }

    @Test
    public void aLongMailIsCutAtTheAskedLength() throws Exception {
        MailBodies.text = "0123456789";
        // With no html the plain text is used: last-index 4 keeps "0123", and the tag carries 4.
        MailBodies.html = null;
        assertEquals("0123<tag:thisisover4>", moreOf(4));
    }
}
