/*
 * Sends launch broadcasts through the manifest-registered receivers and reads the activity they
 * start from the application's started-activity queue. A start-application request, an assistant
 * connect request and an assistant help request must each open the set-up wizard's welcome screen
 * with the expected extras. Unknown actions, handed straight to onReceive, must start nothing.
 */
package com.samsung.android.app.twatchmanager.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class LaunchRequestReceiversTest {

    /**
     * Every launch path lands on this one activity; the receivers differ only in the extras they
     * add.
     */
    private static final String LAUNCHER =
            "com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity";

    private Intent broadcastAndGetStarted(Intent request) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(request);
        // sendBroadcast only queues delivery. Idling the main looper runs the receiver, so its
        // startActivity has happened before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the oldest started activity off the queue, or null if there is none. Successive
        // calls in one test therefore see successive launches.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startRequestOpensTheLauncherWithTheRequestedWatch() {
        Intent started = broadcastAndGetStarted(
                new Intent("com.samsung.android.app.watchmanager.ACTION_START_APPLICATION")
                        .putExtra("device_address", "AA:BB:CC:DD:EE:FF")
                        .putExtra("MODEL_NAME", "Galaxy Watch3")
                        .putExtra("target_plugin_page", "settings"));

        assertEquals(LAUNCHER, started.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:FF", started.getStringExtra("device_address"));
        assertEquals("Galaxy Watch3", started.getStringExtra("MODEL_NAME"));
        assertEquals("settings", started.getStringExtra("target_plugin_page"));
        // sent by another app unless it says otherwise
        assertEquals(true, started.getBooleanExtra("isFromExternalApplication", false));
        // The launch comes from a receiver context, not an activity, so NEW_TASK must be among the
        // flags. The mask ignores any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void assistantConnectRequestAsksTheLauncherToPairThatCategory() {
        Intent started = broadcastAndGetStarted(
                new Intent("com.samsung.android.app.watchmanager.bixby.action.CONNECT_DEVICE")
                        .putExtra("device_category", "watch"));

        assertEquals(LAUNCHER, started.getComponent().getClassName());
        // The category extra passes through unchanged, and the request type tells the launcher to
        // pair.
        assertEquals("easyPairingRequest", started.getStringExtra("connectionRequestType"));
        assertEquals("watch", started.getStringExtra("device_category"));

        Intent help = broadcastAndGetStarted(
                new Intent("com.samsung.android.app.watchmanager.bixby.action.SHOW_HELP_MENU"));
        // The previous read emptied the queue, so this second launch in the same test is the help
        // launch.
        assertEquals("isHelpGuidePopup", help.getStringExtra("launchGWFragment"));
    }

    @Test
    public void otherActionsStartNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Called directly so the receivers themselves see the unknown actions and must ignore
        // them.
        new BixbyRequestReceiver().onReceive(app, new Intent("com.samsung.android.app.watchmanager.bixby.action.OTHER"));
        new StartApplicationRequestReceiver().onReceive(app, new Intent("com.samsung.android.app.watchmanager.OTHER"));
        // Neither receiver started anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
