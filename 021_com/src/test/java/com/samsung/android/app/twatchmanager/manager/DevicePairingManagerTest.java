/*
 * Checks DevicePairingManager.requestPairing against a Robolectric shadow Bluetooth device. setUp
 * enables the adapter and makes bond creation succeed. The test then tries the same WearableDevice
 * three ways: while it is bonded, while it is unbonded, and through a manager that was terminated
 * first. Only the unbonded case returns true.
 */
package com.samsung.android.app.twatchmanager.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class DevicePairingManagerTest {

    private BluetoothDevice device;

    @Before
    public void setUp() {
        // Assigned on every run, so the static context always points at the current Robolectric
        // application before any manager is built.
        GlobalData.appContext = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:31");
        // Makes the shadow report success for createBond, so a true result reflects the manager's
        // own checks rather than a refused bond.
        shadowOf(device).setCreatedBond(true);
    }

    @Test
    public void onlyAnUnbondedDeviceIsAskedToBond() {
        WearableDevice watch = new WearableDevice(device, "Galaxy Watch (EE31)", true, new byte[]{0, 0});

        // Already bonded, so the manager declines and returns false.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        assertFalse(new DevicePairingManager().requestPairing(watch));

        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        assertTrue(new DevicePairingManager().requestPairing(watch));

        // A terminated manager refuses even the unbonded device that a fresh manager accepted just
        // above.
        DevicePairingManager terminated = new DevicePairingManager();
        terminated.terminate();
        assertFalse(terminated.requestPairing(watch));
    }
}
