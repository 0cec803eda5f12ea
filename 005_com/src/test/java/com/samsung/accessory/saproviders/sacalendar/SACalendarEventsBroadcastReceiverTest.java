/*
 * Checks that the calendar receiver turns a calendar PROVIDER_CHANGED broadcast into a start of
 * the calendar agent, carrying both the action and the content URI over as the intent's data.
 */
package com.samsung.accessory.saproviders.sacalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SACalendarEventsBroadcastReceiverTest {

    @Test
    public void calendarChangeStartsTheCalendarAgentWithItsActionAndData() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the Application's bind of the host manager
        Uri calendar = Uri.parse("content://com.android.calendar");
        // The receiver is called directly, so no manifest registration or broadcast delivery is
        // involved, only its forwarding.
        new SACalendarEventsBroadcastReceiver().onReceive(app, new Intent("android.intent.action.PROVIDER_CHANGED", calendar));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SACalendarProviderImpl.class.getName(), started.getComponent().getClassName());
        assertEquals("android.intent.action.PROVIDER_CHANGED", started.getAction());
        assertEquals(calendar, started.getData());
    }
}
