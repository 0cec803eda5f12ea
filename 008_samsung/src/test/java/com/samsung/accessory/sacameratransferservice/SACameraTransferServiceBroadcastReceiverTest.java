/*
 * Calls SACameraTransferServiceBroadcastReceiver.onReceive with an accessory-attached intent.
 * Through the shadow application, it checks that the receiver starts SACameraTransferService and
 * passes the received action on unchanged in the start intent.
 */
package com.samsung.accessory.sacameratransferservice;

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
@Config(manifest = "008_samsung/src/main/AndroidManifest.xml")
public class SACameraTransferServiceBroadcastReceiverTest {

    @Test
    public void watchAttachedStartsTheTransferServiceWithTheAction() {
        Application app = RuntimeEnvironment.getApplication();
        new SACameraTransferServiceBroadcastReceiver().onReceive(app, new Intent("android.accessory.device.action.ATTACHED"));

        // getNextStartedService returns the earliest start queued since the application was
        // created, so the receiver's start has to be the first one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SACameraTransferService.class.getName(), started.getComponent().getClassName());
        assertEquals("android.accessory.device.action.ATTACHED", started.getAction());
    }
}
