/*
 * Starts HMFindMyWearableWidgetService and checks that it has bound the host manager and sees the
 * watch of HMMainFragmentActivityTest as the connected device.
 */
package com.samsung.android.gear2plugin.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.samsung.android.gear2plugin.activity.HMMainFragmentActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "020_android/src/main/AndroidManifest.xml", application = HMMainFragmentActivityTest.App.class)
public class HMFindMyWearableWidgetServiceTest {
    @Test
    public void aStartConnectsTheWidgetToTheHostManager() throws Exception {
        // startCommand passes flags 0 and start id 1. The drain after it runs the connection work
        // that the start queued.
        Robolectric.buildService(HMFindMyWearableWidgetService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // mIUHostManager is static, so the test reads the service's connection without holding the
        // service instance.
        assertNotNull(HMFindMyWearableWidgetService.mIUHostManager);
        assertEquals(HMMainFragmentActivityTest.WATCH, HMFindMyWearableWidgetService.mIUHostManager.getConnectedWearableDeviceID());
    }
}
