/*
 * Drives two broadcast receivers directly with hand-built intents and checks their effects through
 * the shadow application. ReceiverBootComplete should start the IUHostManager service only on boot
 * completed, and PackageReceiver should record the preapkinstall finished flag in shared
 * preferences. setUp starts the provider and then empties the started-service queue, so each test
 * sees only the services its receiver starts.
 */
package com.samsung.android.hostmanager.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.hostmanager.HMTestSupport;
import com.samsung.android.hostmanager.service.ReceiverBootComplete;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "007_com/src/main/AndroidManifest.xml")
public class ReceiversTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        HMTestSupport.startProvider();
        app = RuntimeEnvironment.getApplication();
        // getNextStartedService removes the intent it returns, so the loop drains whatever
        // starting the provider queued; without it the assertNull below would fail.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what the application started
        }
    }

    @Test
    public void bootCompletedStartsTheHostManagerOtherActionsDoNot() {
        new ReceiverBootComplete().onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertNull(shadowOf(app).getNextStartedService());
        new ReceiverBootComplete().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("com.samsung.android.hostmanager.service.IUHostManager",
                shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void preApkInstallFinishedIsRemembered() {
        PackageReceiver receiver = new PackageReceiver();
        // An unrelated action comes first, showing that the flag is not set by just any intent
        // reaching the receiver.
        receiver.onReceive(app, new Intent("com.samsung.uhm.info.other"));
        assertFalse(app.getSharedPreferences("preapkinstall", 0).getBoolean("finished", false));
        receiver.onReceive(app, new Intent("com.samsung.uhm.info.preapkinstall_finished"));
        assertTrue(app.getSharedPreferences("preapkinstall", 0).getBoolean("finished", false));
    }
}
