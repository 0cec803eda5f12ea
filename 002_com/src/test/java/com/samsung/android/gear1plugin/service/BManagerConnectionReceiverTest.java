/*
 * Checks that the boot receiver starts the connection service only after the set-up wizard's watch
 * id is stored. The same boot intent is delivered twice, once before and once after the preference
 * is written. After each delivery the shadow application's queue of started services is checked.
 */
package com.samsung.android.gear1plugin.service;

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
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class BManagerConnectionReceiverTest {
    @Test
    public void bootStartsTheConnectionServiceOnlyOnceTheSetUpIsDone() {
        Application app = RuntimeEnvironment.getApplication();
        new BManagerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The queue is still empty: with no WatchId preference, the receiver starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        // The set-up wizard leaves "BWatch" as the kind of watch once it has finished.
        app.getSharedPreferences("WatchId", 0).edit().putString("WatchId", "BWatch").commit();
        // commit() above writes synchronously, so this second delivery already sees the value.
        new BManagerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(BManagerConnectionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
