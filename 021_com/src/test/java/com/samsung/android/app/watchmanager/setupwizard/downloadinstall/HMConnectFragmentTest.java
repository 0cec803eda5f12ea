/*
 * Covers two branches of HMConnectFragment for a device name that has a registered
 * WearableDeviceRule. In the first, the rule's plugin and the accessory package are installed and
 * Bluetooth is on. The fragment then shows its transition view, readies the device, records it in
 * launch history and starts an activity of the plugin package. In the second, nothing is
 * installed, and the fragment replaces itself with NetworkConnectionFragment. It passes the device
 * category and its own arguments under data.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.history.HistoryDatabase;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class HMConnectFragmentTest {

    @Before
    public void clearLaunchHistory() {
        // The history database outlives a test; a device launched in another test would be the
        // previous device here.
        HistoryDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication()).launchHistoryDao().deleteAll();
    }

    /**
     * Registers an enabled package with the shadow package manager so lookups by name find it.
     * Only packageName and the enabled flag are filled in.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void withItsPackagesOnThePhoneTheDeviceIsReadiedAndItsPluginStarted() {
        // The test host's current device is a "Galaxy Watch3"; its plugin and the accessory
        // service it needs on another maker's phone are installed, so nothing is downloaded.
        RuleRepository.INSTANCE.register("Galaxy Watch3",
                new WearableDeviceRule("com.example.watch3plugin", "Watch3 Manager"));
        install("com.example.watch3plugin");
        install("com.samsung.accessory");
        Intent launch = new Intent(Intent.ACTION_MAIN).setPackage("com.example.watch3plugin")
                .addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuiTestActivity.class)
                .putExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME, HMConnectFragment.class.getName());
        GuiTestActivity activity = Robolectric.buildActivity(GuiTestActivity.class, intent).setup().get();
        // The connect screen shows its waiting view while the device is readied.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.transition_view).getVisibility());
        // Advances the main looper's clock by 10 seconds so that delayed steps run. The plain idle
        // that follows drains whatever those steps posted.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();

        // The device is launched: it is in the launch history and its plugin's screen is started.
        HMConnectFragment fragment = (HMConnectFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Launch history is keyed by device address, and a non-null entry shows that the launch
        // was recorded.
        assertNotNull(fragment.launchHistoryTracker.getLaunchHistory("02:00:00:00:19:78"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // The started intent may name the plugin through an explicit component or only through its
        // package, so both forms are accepted.
        assertEquals("com.example.watch3plugin", started.getComponent() != null
                ? started.getComponent().getPackageName() : started.getPackage());
    }

    @Test
    public void aPluginToDownloadWithoutANetworkOpensTheNetworkScreenWithTheConnectData() {
        RuleRepository.INSTANCE.register("Galaxy Watch3",
                new WearableDeviceRule("com.example.watch3plugin", "Watch3 Manager"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuiTestActivity.class)
                .putExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME, HMConnectFragment.class.getName())
                .putExtra("device_address", "02:00:00:00:19:78");
        // Only device_address is passed, and no package is installed, so the fragment takes the
        // branch that leads to the network screen.
        GuiTestActivity activity = Robolectric.buildActivity(GuiTestActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        Fragment shown = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof NetworkConnectionFragment);
        // The category argument is the registered device name. The fragment's own arguments travel
        // as the data bundle, so the address survives into the next screen.
        assertEquals("Galaxy Watch3", shown.getArguments().getString("deviceCategory"));
        assertEquals("02:00:00:00:19:78", shown.getArguments().getBundle("data").getString("device_address"));
    }
}
