/*
 * Checks under Robolectric that broadcasting the alarm-started action makes the receiver declared
 * in the manifest start SAAlarmProviderImpl with the same action and the alarm id extra unchanged.
 */
package com.samsung.accessory.saalarmprovider.backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "012_samsung/src/main/AndroidManifest.xml")
public class SAAlarmActionReceiverTest {

    @Test
    public void ringingAlarmIsHandedToTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(SAAlarmActionReceiver.ACTION_ALARM_STARTED).putExtra("alertAlarmID", 7));
        // Robolectric delivers broadcasts on the main looper, so the looper is idled before the
        // started service is read.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SAAlarmProviderImpl.class.getName(), started.getComponent().getClassName());
        assertEquals(SAAlarmActionReceiver.ACTION_ALARM_STARTED, started.getAction());
        // The default of -1 would show that the id extra was dropped on the way to the service.
        assertEquals(7, started.getIntExtra("alertAlarmID", -1));
    }
}
