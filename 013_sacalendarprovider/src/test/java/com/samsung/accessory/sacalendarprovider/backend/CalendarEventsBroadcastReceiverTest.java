/*
 * Calls CalendarEventsBroadcastReceiver.onReceive with a calendar alert intent and checks that
 * SACalendarProviderImpl is started with the same action and both extras unchanged.
 */
package com.samsung.accessory.sacalendarprovider.backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "013_sacalendarprovider/src/main/AndroidManifest.xml")
public class CalendarEventsBroadcastReceiverTest {

    @Test
    public void calendarAlertStartsTheProviderWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // onReceive is called directly, so no broadcast delivery or looper run is needed before
        // the start is recorded.
        new CalendarEventsBroadcastReceiver().onReceive(app, new Intent("com.android.calendar.SEND_ALERTINFO_ACTION")
                .putExtra("eventid", 42L).putExtra("notificationid", 3));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SACalendarProviderImpl.class.getName(), started.getComponent().getClassName());
        assertEquals("com.android.calendar.SEND_ALERTINFO_ACTION", started.getAction());
        // eventid is a long and notificationid an int; reading either with the wrong getter would
        // give the default 0.
        assertEquals(42L, started.getLongExtra("eventid", 0));
        assertEquals(3, started.getIntExtra("notificationid", 0));
    }
}
