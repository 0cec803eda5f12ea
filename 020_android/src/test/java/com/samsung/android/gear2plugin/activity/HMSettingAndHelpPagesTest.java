/*
 * Opens HMMainFragmentActivity for one paired watch before each test, then builds second-level
 * screens over it to check a title, a description or a web view. The setup stores the watch in the
 * device registry and makes it the only bonded device of an enabled shadow Bluetooth adapter. It
 * also saves the kind of device in preferences. All of this happens before the main screen starts
 * with the watch's id. The licence and send-help pages are built straight from their class names.
 * The online help instead goes through the intent that the main screen itself starts.
 */
package com.samsung.android.gear2plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.help.HMHelpWebView;
import com.samsung.android.gear2plugin.activity.setting.HMOpensourcelicences;
import com.samsung.android.gear2plugin.activity.setting.HMWearableSettingSendHelpMessage;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashSet;

/** The settings' licence and send-help pages and the online help, opened under the running main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "020_android/src/main/AndroidManifest.xml", application = HMMainFragmentActivityTest.App.class)
public class HMSettingAndHelpPagesTest {
    /**
     * Kept so a test can call into the running main screen. It is rebuilt before every test.
     */
    private HMMainFragmentActivity main;

    @Before
    public void openTheMainScreen() {
        // The registry entry ties this app's package to the watch's id. It is written before the
        // main screen is built, so it is in place when that screen starts.
        new RegistryDbManagerWithProvider().addDeviceRegistryData(new DeviceRegistryData(
                RuntimeEnvironment.getApplication().getPackageName(), "Watch", HMMainFragmentActivityTest.WATCH), RuntimeEnvironment.getApplication());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A single-element set, so the watch is the only bonded device.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(adapter.getRemoteDevice(HMMainFragmentActivityTest.WATCH))));
        // The watch's Bluetooth name is the gear2 string followed by a bracketed suffix.
        shadowOf(adapter.getRemoteDevice(HMMainFragmentActivityTest.WATCH)).setName(RuntimeEnvironment.getApplication().getString(R.string.gear2) + " (1A2B)");
        // commit() writes synchronously, so the value is stored before the main screen is built.
        // Mode 0 keeps the file private to the app.
        RuntimeEnvironment.getApplication().getSharedPreferences("hmOnlineHelpPref", 0).edit().putString("KindOfGear", "Watch").commit();
        main = Robolectric.buildActivity(HMMainFragmentActivity.class, new Intent().putExtra("deviceid", HMMainFragmentActivityTest.WATCH)).setup().get();
        // Runs the work the main screen queued while starting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the second-level host for a screen class and drains the main looper, so the screen's
     * fragment and views are in place when it returns.
     */
    private static HMSecondFragmentActivity open(Class<?> screen) {
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                new Intent().putExtra("class", screen.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theLicencePageOpensUnderItsTitle() {
        HMSecondFragmentActivity activity = open(HMOpensourcelicences.class);

        // Comparing getClass with assertEquals demands exactly this class, not a subclass.
        assertEquals(HMOpensourcelicences.class, activity.getSupportFragmentManager().getFragments().get(0).getClass());
        assertEquals(activity.getString(R.string.setting_opensource), ((TextView) activity.findViewById(R.id.tvActionTitle)).getText().toString());
    }

    @Test
    public void theSendHelpPageShowsItsDescription() {
        HMSecondFragmentActivity activity = open(HMWearableSettingSendHelpMessage.class);

        assertEquals(activity.getString(R.string.setting_safety_b2_desc, 3), // a second-generation watch: its home key sends help
                ((TextView) activity.findViewById(R.id.wakeup_desc1)).getText().toString());
    }

    @Test
    public void theOnlineHelpOpensItsWebPage() {
        // addSecondFragment starts the host activity rather than showing the page itself. The
        // shadow records that intent, and the next line takes it.
        main.addSecondFragment(HMHelpWebView.class);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Building the host from the recorded intent checks that the intent's extras are enough
        // for the host to show the web page.
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.findViewById(R.id.help_webview));
    }
}
