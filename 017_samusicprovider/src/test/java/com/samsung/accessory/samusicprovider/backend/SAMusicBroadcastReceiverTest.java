/*
 * Calls the music broadcast receiver directly and checks that a player broadcast is forwarded as a
 * start of SAMusicProviderImpl, with its action and extras, while any other action starts nothing.
 */
package com.samsung.accessory.samusicprovider.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "017_samusicprovider/src/main/AndroidManifest.xml")
public class SAMusicBroadcastReceiverTest {

    @Test
    public void playerBroadcastIsHandedToTheAgentAndOthersAreNot() {
        Application app = RuntimeEnvironment.getApplication();
        new SAMusicBroadcastReceiver().onReceive(app, new Intent("com.android.music.metachanged").putExtra("playing", true));
        // The start is queued by the shadow application, not run; this reads it back and removes
        // it from the queue.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SAMusicProviderImpl.class.getName(), started.getComponent().getClassName());
        assertEquals("com.android.music.metachanged", started.getAction());
        assertEquals(true, started.getBooleanExtra("playing", false));

        new SAMusicBroadcastReceiver().onReceive(app, new Intent("com.example.OTHER"));
        // The first start was already taken from the queue, so null here shows the second
        // broadcast started nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
