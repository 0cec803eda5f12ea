/*
 * Checks FindMyPhoneProviderActivity with the backend service reachable through bindService. Once
 * fully set up, it shows the looking-for-phone text and a SlidingTab selector, and it finishes
 * when the found-device broadcast arrives. After create alone, a back press finishes it.
 * backendCanBeBound runs before each activity is built, so the activity's bind connects to a real
 * service binder.
 */
package com.samsung.accessory.FindMyPhoneProviderService.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.samsung.accessory.FindMyPhoneProviderService.R;
import com.samsung.accessory.FindMyPhoneProviderService.backend.FindMyPhoneProviderServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "009_FindMyPhoneProviderService/src/main/AndroidManifest.xml")
public class FindMyPhoneProviderActivityTest {

    /**
     * Any data source the media player opens is reported as 3000 ms long with no preparation
     * delay. The created service's binder is registered as the answer to a bind for its component.
     */
    private static void backendCanBeBound() {
        // The phone's default ringtone: a sound the media player can open.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        FindMyPhoneProviderServiceImpl agent = Robolectric.buildService(FindMyPhoneProviderServiceImpl.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FindMyPhoneProviderServiceImpl.class), agent.onBind(null));
    }

    @Test
    public void alertScreenShowsAndClosesWhenTheWatchFoundThePhone() {
        backendCanBeBound();
        ActivityController<FindMyPhoneProviderActivity> c = Robolectric.buildActivity(FindMyPhoneProviderActivity.class).setup();
        FindMyPhoneProviderActivity a = c.get();
        assertEquals("Your watch is looking for this phone", ((TextView) a.findViewById(R.id.FMP_Text)).getText().toString());
        assertTrue(a.findViewById(R.id.tab_selector) instanceof SlidingTab);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.samsung.appcessory.founddevice"));
        // The broadcast is delivered on the main looper, so the looper is idled before checking
        // that the screen finishes.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backBeforeTheBackendConnectedClosesTheScreen() {
        backendCanBeBound();
        // Only create runs, so the activity is checked before start and resume, when the backend
        // connection may not have been delivered yet.
        FindMyPhoneProviderActivity a = Robolectric.buildActivity(FindMyPhoneProviderActivity.class).create().get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
