/*
 * Calls SAPServiceDataBroadcastReceiver.onReceive directly and reads the queue of started
 * services. The transfer-now action is forwarded to SAVoiceMemoProviderImpl with the same action
 * and extras. Any other action starts nothing.
 */
package com.samsung.accessory.savmprovider.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.accessory.savmprovider.backend.SAVoiceMemoProviderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "001_com/src/main/AndroidManifest.xml")
public class SAPServiceDataBroadcastReceiverTest {

    @Test
    public void transferNowIsHandedToTheAgentWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("intent.action.voice.memo.transfer.now").putExtra("count", 3);
        new SAPServiceDataBroadcastReceiver().onReceive(app, intent);

        // The forwarded intent is explicit: its component names the agent class.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SAVoiceMemoProviderImpl.class.getName(), started.getComponent().getClassName());
        assertEquals("intent.action.voice.memo.transfer.now", started.getAction());
        // The extra arrives unchanged; the default 0 would show that it was lost.
        assertEquals(3, started.getIntExtra("count", 0));
    }

    @Test
    public void otherActionsAreDropped() {
        Application app = RuntimeEnvironment.getApplication();
        new SAPServiceDataBroadcastReceiver().onReceive(app, new Intent("intent.action.other"));
        // getNextStartedService returns null when nothing was started.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
