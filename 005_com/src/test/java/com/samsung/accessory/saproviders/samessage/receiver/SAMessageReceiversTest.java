/*
 * Calls each receiver's onReceive directly with a hand-built intent. It then takes the service
 * that was started from the shadow application's queue, where a null from getNextStartedService
 * means nothing was started. Received texts, MMS notification pushes and screen-off all end in
 * SATelephonyChangedService. A status report makes SAOtherIntentReceiver query the sent message's
 * uri from SentSms. SASapReceiver starts SAMessageProviderImpl for an attach but not for a
 * connect.
 */
package com.samsung.accessory.saproviders.samessage.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.samsung.accessory.saproviders.samessage.SATelephonyChangedService;
import com.samsung.accessory.saproviders.samessage.sync.SAMessageProviderImpl;
import com.samsung.accessory.saproviders.samessage.sync.SASapReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The message part's receivers hand the system's broadcasts on to its services. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAMessageReceiversTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Emptied so the first service each test reads from the queue is one its receiver started.
        shadowOf(app).clearStartedServices(); // the Application's bind of the host manager
    }

    private void assertStarted(Class<?> service, String action) {
        // Takes the oldest queued start and checks both its component class and its action.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        assertEquals(action, started.getAction());
    }

    @Test
    public void receivedTextStartsTheTelephonyServiceWithDataChanged() {
        // The intent carries no message data, yet the service is still started with
        // ACTION_DATA_CHANGED.
        new SASmsMessagesReceiver().onReceive(app, new Intent("android.provider.Telephony.SMS_RECEIVED"));
        assertStarted(SATelephonyChangedService.class, SAOtherIntentReceiver.ACTION_DATA_CHANGED);
    }

    @Test
    public void mmsNotificationPushStartsTheTelephonyServiceAndOtherPushesAreDropped() {
        // m-notification-ind: type, transaction id "t1", version 1.2, location "http://m", class personal, size 100, expiry in 16 s
        byte[] pdu = { (byte) 0x8C, (byte) 0x82, (byte) 0x98, 't', '1', 0, (byte) 0x8D, (byte) 0x92,
                (byte) 0x83, 'h', 't', 't', 'p', ':', '/', '/', 'm', 0, (byte) 0x8A, (byte) 0x80,
                (byte) 0x8E, 1, 100, (byte) 0x88, 3, (byte) 0x81, 1, 16 };

        // The same pdu bytes are sent twice with only the MIME type changed. The non-MMS type is
        // therefore what leaves the queue empty.
        new SAWapMessagesReceiver().onReceive(app, new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED")
                .setType("application/vnd.wap.sic").putExtra("data", pdu));
        assertNull(shadowOf(app).getNextStartedService());
        // Under the MMS message type, the same bytes start the telephony service with
        // ACTION_DATA_CHANGED.
        new SAWapMessagesReceiver().onReceive(app, new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED")
                .setType("application/vnd.wap.mms-message").putExtra("data", pdu));
        assertStarted(SATelephonyChangedService.class, SAOtherIntentReceiver.ACTION_DATA_CHANGED);
    }

    @Test
    public void screenOffGoesToTheTelephonyServiceWithItsExtras() {
        // The extra k=3 must be carried over to the started intent, not dropped.
        new SAOtherIntentReceiver().onReceive(app, new Intent(SAOtherIntentReceiver.ACTION_SCREEN_OFF).putExtra("k", 3));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SATelephonyChangedService.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("k", 0));
    }

    /** The phone's sent message 7: thread 4, to 1234. */
    public static class SentSms extends ContentProvider {
        /**
         * Static so the test can read which uri the receiver queried after onReceive has returned.
         */
        static Uri asked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            asked = uri;
            // The columns follow the caller's projection, so this row assumes two columns: the
            // thread id, then the address.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] { 4, "1234" });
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

    @Test
    public void statusReportLooksUpItsMessage() {
        Robolectric.setupContentProvider(SentSms.class, "sms");
        // SMS-STATUS-REPORT to 1234, status 0 (delivered)
        byte[] report = { 0, 0x02, 1, 4, (byte) 0x81, 0x21, 0x43, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11,
                0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0 };
        // The uri extra names the sent message and the pdu extra carries the report. Only the
        // queried uri is checked.
        new SAOtherIntentReceiver().onReceive(app, new Intent(SAOtherIntentReceiver.ACTION_MESSAGE_STATUS_RECEIVED)
                .putExtra("uri", "content://sms/7").putExtra("pdu", report));
        assertEquals(Uri.parse("content://sms/7"), SentSms.asked);
    }

    @Test
    public void watchAttachAndDetachStartTheMessageAgent() {
        // ATTACHED starts the agent with that same action, while CONNECTED starts nothing.
        new SASapReceiver().onReceive(app, new Intent(SASapReceiver.ATTACHED));
        assertStarted(SAMessageProviderImpl.class, SASapReceiver.ATTACHED);
        new SASapReceiver().onReceive(app, new Intent(SASapReceiver.CONNECTED));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
