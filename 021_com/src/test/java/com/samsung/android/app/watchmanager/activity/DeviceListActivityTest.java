/*
 * Robolectric tests drive DeviceListActivity against a shadowed default Bluetooth adapter. The
 * first test seeds one bonded device with a name, alias and Bluetooth class. It checks that the
 * device fills the paired list and that picking it ends the activity with RESULT_OK and the
 * address under "device_address". The second test broadcasts a bond-state change for a device with
 * nothing configured and checks that the activity does not finish. In both tests, adapter state is
 * set before the activity is built.
 */
package com.samsung.android.app.watchmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.android.app.watchmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class DeviceListActivityTest {

    @Test
    public void aPairedWatchIsListedAndPickingItReturnsItsAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        // getRemoteDevice returns a device for this address; its shadow is then filled in field by
        // field.
        BluetoothDevice watch = adapter.getRemoteDevice("00:11:22:33:44:55");
        ShadowBluetoothDevice shadow = Shadows.shadowOf(watch);
        shadow.setName("Gear 2 (4455)");
        shadow.setAlias("Gear 2 (4455)");
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        // BluetoothClass offers no public constructor from a raw value, so ReflectionHelpers calls
        // the hidden one with the int.
        shadow.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 1796)));
        // This happens before buildActivity, so the list filled while the activity is created
        // already contains this device.
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(watch));

        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView paired = (ListView) activity.findViewById(R.id.paired_devices);
        // There is exactly one row, because the bonded set holds only the one device.
        assertEquals(1, paired.getAdapter().getCount());

        // A null view and id 0 still reach the list's item-click listener for position 0, the only
        // row.
        paired.performItemClick(null, 0, 0);
        ShadowActivity shadowActivity = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadowActivity.getResultCode());
        // The returned address is the one passed to getRemoteDevice above.
        assertEquals("00:11:22:33:44:55", shadowActivity.getResultIntent().getStringExtra("device_address"));
    }

    @Test
    public void aDeviceWithoutAClassGettingBondedLeavesTheListOpen() {
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // No shadow setup is done here, so this device has no name, alias, bond state or class of
        // its own.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");

        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        // The broadcast is delivered on the main looper; idle() runs the receiver before the
        // assertion, which would otherwise check the activity before the receiver had run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }
}
