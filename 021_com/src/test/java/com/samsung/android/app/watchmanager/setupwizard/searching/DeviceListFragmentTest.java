/*
 * Opens DeviceListFragment, either in LaunchActivityFromPlugin as a plugin would or in
 * GuiTestActivity by class name. The tests feed it a watch through the shadow BLE scanner's
 * callbacks or through the adapter's bonded devices, then follow a tap on its row to the next
 * screen. setUp grants the permissions, turns Bluetooth on, reports 4 GB of memory and registers a
 * rule for "Sample Watch", so the found device is accepted. After any step that posts work the
 * main looper is idled, since the fragment's updates only run then.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.LaunchActivityFromPlugin;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.NetworkConnectionFragment;
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingFragment;
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionUtils;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestConstants;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class DeviceListFragmentTest {

    private static final String ADDRESS = "AA:BB:CC:DD:EE:21";
    /**
     * Package of the plugin that the last test installs and then expects to be launched.
     */
    private static final String PLUGIN = "com.samsung.android.heartplugin";

    /** A watch's advertisement: manufacturer 0x0075, watch format 1, plugin device in setup mode with its id. */
    private static final byte[] WATCH_PAYLOAD = {1, 0, 2, 0, 1, 1, (byte) 0xFF, 0, 0, 0x01, 0x23, 0, 40};

    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        GlobalData.appContext = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.INITIAL_PERMISSION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A phone of 4 GB: enough memory for the watch's rule.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 times 1024 times 1024 is 4,294,967,296 bytes. The L suffix keeps the product in
        // long arithmetic, where an int would overflow.
        memory.totalMem = 4096L * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The rule is registered under the name later read back as the device category.
        RuleRepository.INSTANCE.register("Sample Watch", new WearableDeviceRule());
    }

    /**
     * Wraps the payload in one BLE advertising structure: a length byte, type 0xFF for
     * manufacturer-specific data, a two-byte company id stored low byte first, then the payload.
     * For the 13-byte WATCH_PAYLOAD this gives a 17-byte record with a first byte of 16, which
     * counts the type, the id and the payload but not the length byte itself. The result carries
     * an RSSI of -50 and a timestamp of 0.
     */
    private static ScanResult advertisement(BluetoothDevice device, byte[] payload) {
        byte[] raw = new byte[payload.length + 4];
        raw[0] = (byte) (payload.length + 3);
        raw[1] = (byte) 0xFF;
        raw[2] = 0x75;
        raw[3] = 0x00;
        System.arraycopy(payload, 0, raw, 4, payload.length);
        return new ScanResult(device, ScanRecord.parseFromBytes(raw), -50, 0L);
    }

    @Test
    public void listsAFoundWatchAndATapHandsItOnToPairing() throws Exception {
        // A plugin asks for the device list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivityFromPlugin.class)
                .putExtra("isFromPlugin", true);
        // The isFromPlugin extra makes the activity open on the device list, as the next assertion
        // confirms.
        LaunchActivityFromPlugin activity = Robolectric.buildActivity(LaunchActivityFromPlugin.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DeviceListFragment);

        assertEquals(activity.getString(R.string.scan_for_wearable_devices),
                ((TextView) activity.findViewById(R.id.main_title_textview)).getText().toString());

        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Sample Watch (EE21)");
        // The list started a single LE scan on setup, so the first registered callback is the one
        // to feed.
        ScanCallback scanner = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scanner.onScanResult(1, advertisement(device, WATCH_PAYLOAD));
        // Fifty rounds of a 20 ms sleep followed by an idle give about one second of real time.
        // This lets work finished off the main thread post its results, which each idle then runs.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        RecyclerView list = activity.findViewById(R.id.available_devices);
        assertEquals(View.VISIBLE, list.getVisibility());
        // A measure spec of 0 is UNSPECIFIED. Laying the list out creates its row views, so the
        // first row can be read and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Sample Watch (EE21)", ((TextView) row.findViewById(R.id.device_item_text)).getText().toString());

        // Tapping the row replaces the list with PairingFragment in the same container.
        row.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PairingFragment);
    }

    @Test
    public void aTapStillHandsTheWatchOnToPairingAfterTheListWasLeftAndReturnedTo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivityFromPlugin.class)
                .putExtra("isFromPlugin", true);
        LaunchActivityFromPlugin activity = Robolectric.buildActivity(LaunchActivityFromPlugin.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // another screen replaces the list, and back returns to it
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new Fragment()).addToBackStack(null).commit();
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().popBackStack();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DeviceListFragment);

        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Sample Watch (EE21)");
        // Every registered callback gets the result, so whichever one belongs to the returned list
        // is reached.
        for (ScanCallback scanner : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scanner.onScanResult(1, advertisement(device, WATCH_PAYLOAD));
        }
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        RecyclerView list = activity.findViewById(R.id.available_devices);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // The tap must still lead to pairing after the list's view was rebuilt.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PairingFragment);
    }

    @Test
    public void aSearchThatFindsNothingSaysSoAndTheSearchButtonSearchesAgain() {
        // GuiTestActivity hosts whichever fragment class is named in the extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuiTestActivity.class)
                .putExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME, DeviceListFragment.class.getName());
        GuiTestActivity activity = Robolectric.buildActivity(GuiTestActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        BottomButtonLayout buttons = activity.findViewById(R.id.bottom_button_layout);
        // While the search runs, the search button is hidden.
        assertEquals(View.GONE, buttons.getButtonView(BottomButtonLayout.BUTTON_POSITIVE).getVisibility());

        // Both passes (the BLE scan, then the classic discovery) run out with nothing found.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        // Two separate idles give each pass its own two minutes of simulated time.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        TextView title = activity.findViewById(R.id.main_title_textview);
        assertEquals(activity.getString(R.string.no_device_nearby), title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.devices_list_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        Button search = buttons.getButtonView(BottomButtonLayout.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, search.getVisibility());

        // Searching again restores the title and spinner, hides the button, and registers a new LE
        // scan.
        search.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.scan_for_wearable_devices), title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, search.getVisibility());
        assertFalse(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /** Opens the list with the watch paired to the phone and taps its row; returns the row. */
    private View tapPairedWatch(GuiTestActivity[] host) {
        // The bond is set on both the device and the adapter, so the list shows the watch among
        // paired devices. The one-element array hands the activity back to the caller along with
        // the returned row.
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Sample Watch (EE21)");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuiTestActivity.class)
                .putExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME, DeviceListFragment.class.getName());
        host[0] = Robolectric.buildActivity(GuiTestActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView paired = host[0].findViewById(R.id.paired_devices);
        assertEquals(View.VISIBLE, paired.getVisibility());
        paired.measure(0, 0);
        paired.layout(0, 0, 1000, 1000);
        View row = paired.getChildAt(0);
        assertEquals("Sample Watch (EE21)", ((TextView) row.findViewById(R.id.device_item_text)).getText().toString());
        row.performClick();
        ShadowLooper.idleMainLooper();
        return row;
    }

    @Test
    public void aPairedWatchWithoutItsPluginIsCheckedByAShortScanThenHandedToTheConnectScreen() {
        GuiTestActivity[] host = new GuiTestActivity[1];
        // The watch's link was never verified: the tap first looks for it in set-up mode, with the
        // row's spinner showing.
        View row = tapPairedWatch(host);
        // The row's spinner shows while the short scan looks for the watch.
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress_circle).getVisibility());

        // Not found within the scan's time: the bonded watch is taken as it is; its plugin is not
        // installed, so the connect screen takes over (and, with its packages to download and no
        // network, asks for one).
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, row.findViewById(R.id.progress_circle).getVisibility());
        Fragment shown = host[0].getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof NetworkConnectionFragment);
        // The category passed on is the rule's name, without the address suffix that the device
        // name carries.
        assertEquals("Sample Watch", shown.requireArguments().getString("deviceCategory"));
    }

    @Test
    public void aPairedWatchWithItsPluginStartsThePlugin() {
        // A minimal enabled package under PLUGIN is enough for the list to treat the plugin as
        // installed.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = PLUGIN;
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = PLUGIN;
        plugin.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        GuiTestActivity[] host = new GuiTestActivity[1];
        tapPairedWatch(host);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // The tap starts an activity in the plugin's package, carrying the watch's address and a
        // launch mode of 1003.
        Intent started = shadowOf(host[0]).getNextStartedActivity();
        assertEquals(PLUGIN, started.getPackage());
        assertEquals(ADDRESS, started.getStringExtra("device_address"));
        assertEquals(1003, started.getIntExtra("launch_mode", 0));
    }
}
