/*
 * Drives each receiver by calling onReceive directly on the Robolectric application. It then reads
 * the shadow application's queues of started services, stopped services and sent broadcasts to see
 * what the receiver did. Each test pairs a broadcast the receiver should act on with the service
 * start or broadcast it must produce. Some tests also send an action the receiver must ignore and
 * expect nothing to start.
 */
package com.samsung.accessory.goproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerEventReceiver;
import com.samsung.accessory.goproviders.sacamera.SACameraBroadcastReceiver;
import com.samsung.accessory.goproviders.sacamera.SACameraTransferService;
import com.samsung.accessory.goproviders.sacontact.SAContactB2ContactProviderImpl;
import com.samsung.accessory.goproviders.sacontact.SAContactB2DataChangeReceiver;
import com.samsung.accessory.goproviders.sapedometersetting.common.SAPedometerSettingSharedPreferencesHelper;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingSettingClickBroadCast;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderProviderImpl;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderSAPServiceConnectionBroadcastReceiver;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderSAPServiceDataBroadcastReceiver;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderSAPServiceFileSchemeBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The bundle's receivers: each acts on the broadcasts its manifest entry takes and ignores others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class GoProviderReceiversTest {
    private Application app;

    @Before
    public void setUp() {
        // This is the shared context for every receiver. Robolectric gives each test a fresh
        // application, so queued starts and broadcasts do not carry over between tests.
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the next service start in the shadow's queue, or null if there is none. Reading a
     * start removes it, so later calls see only newer starts.
     */
    private Intent receive(BroadcastReceiver receiver, Intent intent) {
        receiver.onReceive(app, intent);
        return shadowOf(app).getNextStartedService();
    }

    /**
     * Null when nothing was broadcast; otherwise the newest intent, since the list keeps the order
     * of sending.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void cameraStartRequestReachesTheTransferServiceWithItsData() {
        Uri photo = Uri.parse("file:///sdcard/DCIM/watch.jpg");
        // The photo Uri set as the intent's data must arrive unchanged on the service start.
        Intent started = receive(new SACameraBroadcastReceiver(),
                new Intent("com.samsung.accessory.sacameratransferservice.START_SERVICE", photo));
        assertEquals(SACameraTransferService.class.getName(), started.getComponent().getClassName());
        assertEquals(photo, started.getData());
        // Null shows that a detach action starts no service from this receiver.
        assertNull(receive(new SACameraBroadcastReceiver(), new Intent("android.accessory.device.action.DETACHED")));
    }

    @Test
    public void voiceMemoBroadcastsAreHandedToTheVoiceRecorderAgent() {
        // The action must be passed on to the service intent exactly as received.
        Intent started = receive(new SAVoiceRecorderSAPServiceDataBroadcastReceiver(),
                new Intent("intent.action.voice.memo.transfer.now"));
        assertEquals(SAVoiceRecorderProviderImpl.class.getName(), started.getComponent().getClassName());
        assertEquals("intent.action.voice.memo.transfer.now", started.getAction());

        // The file-scheme receiver takes a file Uri as data and starts the same agent.
        started = receive(new SAVoiceRecorderSAPServiceFileSchemeBroadcastReceiver(),
                new Intent("android.intent.action.VOICE_CONVERTING_FINISHED", Uri.parse("file:///sdcard/Voice/a.m4a")));
        assertEquals(SAVoiceRecorderProviderImpl.class.getName(), started.getComponent().getClassName());

        started = receive(new SAVoiceRecorderSAPServiceConnectionBroadcastReceiver(),
                new Intent("android.intent.watchmanager.action.RESTORE"));
        assertEquals("android.intent.watchmanager.action.RESTORE", started.getAction());

        // The returned start is ignored here; a detach must instead stop the voice recorder agent,
        // which is read from the stopped-service queue.
        receive(new SAVoiceRecorderSAPServiceConnectionBroadcastReceiver(),
                new Intent("android.accessory.device.action.DETACHED"));
        assertEquals(SAVoiceRecorderProviderImpl.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Earlier starts have already been read off the queue, so null here means the unknown
        // action started nothing.
        assertNull(receive(new SAVoiceRecorderSAPServiceDataBroadcastReceiver(), new Intent("other")));
    }

    @Test
    public void contactChangeFromTheHostManagerReachesTheContactsAgent() {
        // The changed content Uri rides in the URI extra and must be copied onto the service
        // intent.
        Intent change = new Intent("com.samsung.accessory.saproviders.sacontact.DATA_CHANGED")
                .putExtra("URI", android.provider.ContactsContract.RawContacts.CONTENT_URI);
        Intent started = receive(new SAContactB2DataChangeReceiver(), change);
        assertEquals(SAContactB2ContactProviderImpl.class.getName(), started.getComponent().getClassName());
        assertEquals(android.provider.ContactsContract.RawContacts.CONTENT_URI, started.getParcelableExtra("URI"));
    }

    @Test
    public void pedometerChannelConnectionSetsTheDefaultPeriodAndAsksForData() {
        // The stored auto period and the last broadcast are read right after onReceive returns,
        // with no looper idling.
        new SAPedometerSettingSettingClickBroadCast().onReceive(app, new Intent("com.samsung.wmanager.SAP_CHANNEL_CONNECTED"));
        assertEquals(3, SAPedometerSettingSharedPreferencesHelper.getSharedHelper().getAutoPeriod());
        assertEquals("sec.intent.action.RECEIVER_ACTION_REQUEST_DATA", lastBroadcast().getAction());
    }

    @Test
    public void callHandlerReSendsTheRadPopupUnderItsOwnAction() {
        // The phone's action comes in, and a new broadcast goes out under the accessory's own
        // action name.
        new SACallHandlerEventReceiver().onReceive(app, new Intent("com.android.phone.ACTION_RAD_POPUP"));
        assertEquals("com.samsung.appcessory.callhandlerprovider.ACTION_RAD_POPUP", lastBroadcast().getAction());
    }
}
