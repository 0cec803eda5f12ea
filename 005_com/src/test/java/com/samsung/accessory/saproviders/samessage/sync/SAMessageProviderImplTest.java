/*
 * Tests SAMessageProviderImpl, the message agent. In the first test the watch offers its text
 * message path on channel 674. Sms records every insert, and the agent is bound, registered and
 * connected before the watch sends a text. The test then waits for the SASmsMessageSender
 * broadcast and inspects the queued rows. The second test starts the agent with an ATTACHED intent
 * and polls SASyncStateManager until it reports the watch attached.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.accessory.saproviders.WatchLink;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.transaction.SASmsMessageSender;
import com.samsung.accessory.saproviders.samessage.transaction.SASmsReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAMessageProviderImplTest {

    /** The phone's text message table: keeps what is queued. */
    public static class Sms extends ContentProvider {
        /**
         * The test reads what the agent inserted after the broadcast arrives. onCreate clears the
         * list, so each registration starts empty.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Returns the uri with the row count appended, so the first insert gets id 1 and the
            // second id 2.
            return ContentUris.withAppendedId(uri, rows.size());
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
            // Every update reports one row changed, whatever the selection.
            return 1;
        }
    }

    @Test
    public void textFromTheWatchIsQueuedForTheSmsSender() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Sms.class, "sms");
        AccessoryFramework framework = AccessoryStandIn.install("005_com/src/main/AndroidManifest.xml");
        Watch.Service watchMessages = framework.watch().offer("/system/textmessage", "consumer", 674);
        ServiceController<SAMessageProviderImpl> agent = Robolectric.buildService(SAMessageProviderImpl.class).create();
        // Binding the agent (as the message manager does) reaches the running one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SAMessageProviderImpl.class), agent.get().onBind(null));
        // Waits for the agent to register before WatchLink connects, so the connection finds it.
        AccessoryStandIn.awaitRegistered(framework, SAMessageProviderImpl.class);
        Watch.Connection connection = WatchLink.connect(agent, watchMessages);

        // Two recipients separated by ";" become two rows, one per address, both with the same
        // body.
        connection.send(674, "{\"action\":\"send_message\",\"recipients\":\"5550101;5550102\",\"body\":\"On my way\"}"
                .getBytes(StandardCharsets.UTF_8));
        // The broadcast list is copied before streaming because await keeps polling it. Each poll
        // returns null until an ACTION_SEND_MESSAGE broadcast is present.
        Intent send = AccessoryStandIn.await(() -> new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream()
                .filter(i -> SASmsMessageSender.ACTION_SEND_MESSAGE.equals(i.getAction())).findFirst().orElse(null));
        // The send broadcast is explicit, aimed at the SASmsReceiver component.
        assertEquals(SASmsReceiver.class.getName(), send.getComponent().getClassName());
        assertEquals(2, Sms.rows.size());
        // Row 1 holds the second recipient.
        assertEquals("5550102", Sms.rows.get(1).getAsString("address"));
        assertEquals("On my way", Sms.rows.get(1).getAsString("body"));
    }

    @Test
    public void watchAttachedMarksTheWatchAttached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccessoryStandIn.install("005_com/src/main/AndroidManifest.xml");
        // startCommand(0, 1) delivers the ATTACHED intent to onStartCommand with flags 0 and start
        // id 1.
        Robolectric.buildService(SAMessageProviderImpl.class, new Intent(SASapReceiver.ATTACHED)).create().startCommand(0, 1);
        // await treats null as not yet, so the check maps true to Boolean.TRUE and anything else
        // to null.
        assertEquals(Boolean.TRUE, AccessoryStandIn.await(() ->
                SASyncStateManager.getAttachedState(app, true) ? Boolean.TRUE : null));
    }
}
