/*
 * Checks that the device picker lists bonded Bluetooth devices. The test gives the default adapter
 * one named, bonded device with a set device class and turns the adapter on. Then it builds the
 * activity and reads the first row back from the paired-devices list. All adapter state has to be
 * in place before setup(), because the activity is created inside that call.
 */
package com.samsung.android.gear1plugin.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;

import com.samsung.android.gear1plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class DeviceListActivityTest {
    @Test
    public void listsThePairedWatchAmongThePairedDevices() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice watch = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(watch).setName("Watch");
        // A wrist-worn device's Bluetooth class.
        shadowOf(watch).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 1796)));
        shadowOf(adapter).setEnabled(true);
        // Exactly one bonded device, so the paired list must hold exactly one row; a second bond
        // would change the count asserted below.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(watch)));

        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();

        ListView paired = activity.findViewById(R.id.paired_devices);
        assertEquals(1, paired.getAdapter().getCount());
        // Row 0 mirrors the bonded device: its name comes from setName and its address from the
        // getRemoteDevice call above.
        DeviceListActivity.BluetoothDeviceItem item = (DeviceListActivity.BluetoothDeviceItem) paired.getAdapter().getItem(0);
        assertEquals("Watch", item.name);
        assertEquals("00:11:22:33:44:66", item.address);
    }
}
