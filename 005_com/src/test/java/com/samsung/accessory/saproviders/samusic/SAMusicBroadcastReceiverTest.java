/*
 * Checks the music broadcast receiver. A play-state change is forwarded as a start of the music
 * provider service that carries the original action and extras, and any other action starts
 * nothing. Started services are cleared first, so the queue holds only what onReceive starts.
 */
package com.samsung.accessory.saproviders.samusic;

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
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAMusicBroadcastReceiverTest {

    @Test
    public void playStateChangeStartsTheMusicProviderWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the Application's bind of the host manager
        new SAMusicBroadcastReceiver().onReceive(app, new Intent("com.android.music.playstatechanged").putExtra("playing", true));
        // getNextStartedService takes the oldest recorded start; because the queue was cleared,
        // this is the receiver's.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SAMusicProviderImpl.class.getName(), started.getComponent().getClassName());
        assertEquals("com.android.music.playstatechanged", started.getAction());
        assertEquals(true, started.getBooleanExtra("playing", false));
    }

    @Test
    public void otherActionsAreDropped() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the Application's bind of the host manager
        new SAMusicBroadcastReceiver().onReceive(app, new Intent("com.android.music.queuechanged"));
        // Null means the receiver started no service for this action.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
