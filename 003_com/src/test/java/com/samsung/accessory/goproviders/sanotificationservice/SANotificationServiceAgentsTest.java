/*
 * Checks the two notification agents. The main agent, once the watch's consumer is connected on
 * channel 104 and its socket reports as available, must deliver the bytes passed to
 * sendNotification unchanged. The accessibility service, once told it is connected, must have
 * bound exactly one service and asked for notification state events only.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.accessibility.AccessibilityEvent;

import com.samsung.accessory.api.SAAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class SANotificationServiceAgentsTest {

    /** The watch's notification consumer connects; what the main agent sends reaches it on channel 104. */
    @Test
    public void theMainAgentSendsToTheConnectedWatch() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("003_com/src/main/AndroidManifest.xml");
        Watch.Service watch = framework.watch().offer("/system/notification", "consumer", 104);
        ServiceController<SANotificationServiceMain> agent = Robolectric.buildService(SANotificationServiceMain.class).create();
        AccessoryStandIn.awaitRegistered(framework, SANotificationServiceMain.class);

        Watch.Request asked = watch.requestConnection();
        ShadowLooper.idleMainLooper();
        agent.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(asked::connection);
        // bIsSocketAvailable returning true is taken as the point at which the agent can send, and
        // polling continues until then.
        AccessoryStandIn.idleUntil(() -> agent.get().bIsSocketAvailable());

        // The three bytes must arrive on the watch exactly as given; assertArrayEquals compares
        // their contents.
        byte[] packet = {1, 2, 3};
        agent.get().sendNotification("watch", packet);
        Watch.Connection.Message got = AccessoryStandIn.await(() -> {
            ShadowLooper.idleMainLooper();
            return connection.receive(0);
        });
        assertEquals(104, got.channelId);
        assertArrayEquals(packet, got.data);
    }

    /** The accessibility service binds the main service and, once connected, asks for notification events. */
    @Test
    public void theAccessibilityServiceBindsTheMainServiceAndListensToNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        SANotificationServiceAccessibilityService service =
                Robolectric.buildService(SANotificationServiceAccessibilityService.class).create().get();
        // onServiceConnected is called directly, so the checks below cover what that call does.
        service.onServiceConnected();

        // Exactly one bound connection is expected; binding a second time would make the count 2.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // eventTypes must equal this single flag exactly, so requesting any further event type
        // would fail the check.
        assertEquals(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, service.info.eventTypes);
    }
}
