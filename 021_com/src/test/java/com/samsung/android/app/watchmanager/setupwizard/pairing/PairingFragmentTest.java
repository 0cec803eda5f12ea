/*
 * Runs PairingFragment inside a Host activity against a shadowed Bluetooth device and drives it
 * with system broadcasts: a bond-state change to bonded or to none, and a passkey pairing request.
 * setUp makes the phone ready to pair: bond creation succeeds, the plugin and accessory packages
 * are installed, and permissions are granted. It also registers a rule for the current device.
 * Each test then opens the fragment, sends an event and checks what follows: the next screen or
 * dialog, the host's pairing flag and launch mode, or the confirmation given to the Bluetooth
 * device.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager;
import com.samsung.android.app.twatchmanager.rules.DeviceType;
import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivityTest.Host;
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.HMConnectFragment;
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class PairingFragmentTest {

    /**
     * Shared by the shadowed Bluetooth device and the current WearableDevice, so the broadcasts
     * the tests send name the device being paired.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    private Context app;
    private BluetoothDevice btDevice;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalData.appContext = app;
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        btDevice = adapter.getRemoteDevice(ADDRESS);
        // The shadow then reports success when the fragment asks to create a bond.
        shadowOf(btDevice).setCreatedBond(true);
        // The watch's plugin and the accessory service are installed: nothing to download first.
        for (String packageName : new String[] {"com.example.pairing.watch", "com.samsung.accessory"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // The wizard has its permissions (the device list asks for them otherwise).
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE);
        // The seventh argument, -1, is the minimum the problem checker compares against the phone;
        // the newer-phone test passes 1000 there to make that check fail.
        RuleRepository.INSTANCE.register("Galaxy Watch PT", new WearableDeviceRule("com.example.pairing.watch",
                "Watch PT Manager", "", DeviceType.TIZEN_WATCH, false, true, -1, 1000, 1000, 0, false, false, 0, 0,
                1024, false, -1, true, "", 2014, 0, 0, false, false));
        // PairingFragment is opened with an empty Bundle, so the device it pairs comes from this
        // current device.
        DeviceManager.setCurrentDevice(new WearableDevice("Galaxy Watch PT", ADDRESS, null));
    }

    private Host open() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // PRESET_REPLACE puts the fragment in the host's container, and idling the looper commits
        // it and runs its start-up.
        host.fragmentUpdater.updateFragment(PairingFragment.class, new Bundle(), FragmentOption.PRESET_REPLACE);
        ShadowLooper.idleMainLooper();
        return host;
    }

    private Fragment shown(Host host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void bondState(int state) {
        // Sent the way the system sends it after a bond change, and naming the same device the
        // fragment is pairing.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, btDevice)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
        // Idling delivers the broadcast to the fragment's receiver before the test checks the
        // result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensForTheWatchAndABondedWatchGoesOnToTheConnectScreen() {
        Host host = open();
        assertTrue(shown(host) instanceof PairingFragment);
        TextView title = host.findViewById(R.id.main_title_textview);
        // The pin-check title shows only once pairing has started; the newer-phone test relies on
        // this when it finds the title empty.
        assertEquals(host.getString(R.string.pairing_check_pin_number_watch), title.getText().toString());

        // Gives the device a UUID before it reports bonded.
        shadowOf(btDevice).setUuids(new ParcelUuid[] {ParcelUuid.fromString("00001101-0000-1000-8000-00805f9b34fb")});
        bondState(BluetoothDevice.BOND_BONDED);
        // Reaching BOND_BONDED marks the host as paired and replaces the fragment with
        // HMConnectFragment, passing the address and a flag saying it came from pairing.
        assertTrue(host.isPairedByTUHM());
        Fragment next = shown(host);
        assertTrue(next instanceof HMConnectFragment);
        assertEquals(ADDRESS, next.getArguments().getString("device_address"));
        assertTrue(next.getArguments().getBoolean("from_pairing_screen"));
    }

    @Test
    public void aWatchNeedingANewerPhoneIsNotBondedAndTheFailDialogSaysSo() {
        RuleRepository.INSTANCE.register("Galaxy Watch PN", new WearableDeviceRule("com.example.pairing.watch",
                "Watch PT Manager", "", DeviceType.TIZEN_WATCH, false, true, 1000, 1000, 1000, 0, false, false, 0, 0,
                1024, false, -1, true, "", 2014, 0, 0, false, false));
        // A minimum of 1000 fails the check before pairing, so the fail dialog is shown instead.
        DeviceManager.setCurrentDevice(new WearableDevice("Galaxy Watch PN", ADDRESS, null));
        Host host = open();
        Fragment dialog = host.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(dialog instanceof PairingFailDialogFragment);
        // The message is the check_for_update string, the same one PairingProblemCheckerTest gets
        // for UNSUPPORTED_OS_VERSION_UNDER_MIN.
        assertEquals(host.getString(R.string.check_for_update),
                ((TextView) ((PairingFailDialogFragment) dialog).getDialog().findViewById(android.R.id.message)).getText().toString());
        // No pairing was started: the screen never showed the pairing text.
        assertEquals("", ((TextView) host.findViewById(R.id.main_title_textview)).getText().toString());
    }

    @Test
    public void aFailedBondGoesBackToTheDeviceList() {
        Host host = open();
        // BOND_NONE means the bond failed: the host is not marked as paired, and the device list
        // comes back.
        bondState(BluetoothDevice.BOND_NONE);
        assertFalse(host.isPairedByTUHM());
        assertEquals(1003, host.getLaunchMode());
        assertTrue(shown(host) instanceof DeviceListFragment);
    }

    @Test
    public void onASamsungPhoneThePasskeyIsShownAndConfirmedWithOk() {
        // The passkey path this test checks runs with this manufacturer, which is set before the
        // host opens.
        ShadowBuild.setManufacturer("samsung");
        Host host = open();
        app.sendOrderedBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, btDevice)
                .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION)
                .putExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 1234), null);
        ShadowLooper.idleMainLooper();
        // Key 1234 is padded with zeros to six digits, 001234.
        assertEquals("001234", ((TextView) host.findViewById(R.id.passkey)).getText().toString());

        ((BottomButtonLayout) host.findViewById(R.id.bottom_button_layout)).getButtonView(-1).performClick();
        // Clicking the button confirms pairing on the Bluetooth device, and the shadow records
        // that as true.
        assertEquals(Boolean.TRUE, shadowOf(btDevice).getPairingConfirmation());
    }
}
