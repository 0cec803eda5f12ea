/*
 * Registers a ContentProvider under the authority RestoredDeviceManager queries, then checks which
 * of its rows become restored WearableDevices. BondProvider records the selection it receives and
 * returns two rows with the same manufacturer data, one named and one without a name. The test
 * asserts the query filter, that the named row is kept with its stored name, and that the nameless
 * row is dropped.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class RestoredDeviceManagerTest {

    /** The phone's Bluetooth settings provider, playing a restored backup. */
    public static class BondProvider extends ContentProvider {
        /**
         * Static, so the test can read the selection after the manager's query; it is not reset
         * between tests.
         */
        static String selection;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            BondProvider.selection = selection;
            MatrixCursor cursor = new MatrixCursor(new String[]{"address", "name", "manufacturerdata"});
            // a watch in its own manufacturer format (plugin device with its id), then a row without a name
            cursor.addRow(new Object[]{"AA:BB:CC:DD:EE:61", "My watch", "10FF7500010002000101FF00000123002A"});
            // The same data as the first row, but with no name.
            cursor.addRow(new Object[]{"AA:BB:CC:DD:EE:62", null, "10FF7500010002000101FF00000123002A"});
            return cursor;
        }

        /**
         * Only query is used; the other operations return neutral values.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void restoredBondsOfTheBluetoothBackupBecomeWearableDevices() {
        GlobalData.appContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(BondProvider.class, "com.samsung.bt.btservice.btsettingsprovider");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A live name that differs from the stored one, so the assertion below shows that the
        // provider's name is the one kept.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:61")).setName("Galaxy Watch (EE61)");

        // The checks follow at once, so the list must be built within this call.
        RestoredDeviceManager.INSTANCE.createRestoredDeviceList(RuntimeEnvironment.getApplication());

        // Only bond states 1 and 4 are requested.
        assertEquals("bond_state == 1 OR bond_state == 4", BondProvider.selection);
        WearableDevice restored = RestoredDeviceManager.INSTANCE.getRestoredWearableDevice("AA:BB:CC:DD:EE:61");
        assertEquals("My watch", restored.name);
        assertTrue(restored.isRestoredDevice());
        // The nameless row produces no entry.
        assertNull(RestoredDeviceManager.INSTANCE.getRestoredWearableDevice("AA:BB:CC:DD:EE:62"));
    }
}
