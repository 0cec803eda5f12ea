/*
 * Reads restored Bluetooth bond records from the Bluetooth settings content provider and turns
 * them into WearableDevice objects. getRestoredDevices queries rows whose bond_state is 1 or 4,
 * newest timestamp first. It resolves each row's address to a BluetoothDevice through the default
 * adapter, reads that device's manufacturer data and lets DeviceManager.getWearableDevice decide
 * whether the row becomes a wearable. The helper holds no state; each call opens, walks and closes
 * its own cursor.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BluetoothDataBaseHelper {
    private static final String BLUETOOTH_FRAMEWORK_URI = "content://com.samsung.bt.btservice.btsettingsprovider/bonddevice";
    private static final int BONDSTATE_DB_ADDR_SWITCHED = 4;
    private static final int BONDSTATE_DB_BONDED = 2;
    private static final int BONDSTATE_DB_DELETED = 3;
    private static final int BONDSTATE_DB_RESTORED = 1;
    private static final int BONDSTATE_DB_UNBONDED = 0;
    private static final String COLUMN_ADDRESS = "address";
    private static final String COLUMN_NAME = "name";

    /**
     * Matches the RESTORED (1) and ADDR_SWITCHED (4) bond states; bonded, unbonded and deleted
     * rows are left out.
     */
    private static final String SELECTION = "bond_state == 1 OR bond_state == 4";
    private static final String SORT_ORDER = "timestamp DESC";
    private static final String TAG = "BluetoothDataBaseHelper";
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The Kotlin marker argument is ignored; it only leads to the private constructor, and
         * null is passed for it above.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns a new list in the cursor's timestamp-descending order, skipping rows for which
         * DeviceManager.getWearableDevice gives null; Intrinsics throws if context is null.
         */
        public final ArrayList<WearableDevice> getRestoredDevices(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            ArrayList<WearableDevice> restoredDeviceList = new ArrayList<>();
            Uri uri = Uri.parse(BluetoothDataBaseHelper.BLUETOOTH_FRAMEWORK_URI);
            Intrinsics.checkNotNullExpressionValue(uri, "parse(BLUETOOTH_FRAMEWORK_URI)");
            Cursor query = null;
            try {
                query = context.getContentResolver().query(uri, null, BluetoothDataBaseHelper.SELECTION, null, BluetoothDataBaseHelper.SORT_ORDER);
                // A null cursor, for example when the provider is not available, yields an empty
                // list, and the finally block then has nothing to close.
                if (query == null) {
                    AppLogger.i(BluetoothDataBaseHelper.TAG, "getRestoredDevices", "query return empty list");
                    return restoredDeviceList;
                }
                AppLogger.i(BluetoothDataBaseHelper.TAG, "getRestoredDevices", "count - " + query.getCount());
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop body never runs.
                query.moveToFirst();
                int addressIndex = query.getColumnIndex(BluetoothDataBaseHelper.COLUMN_ADDRESS);
                int nameIndex = query.getColumnIndex(BluetoothDataBaseHelper.COLUMN_NAME);
                while (!query.isAfterLast()) {
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(query.getString(addressIndex));
                    byte[] manufacturerData = ManufacturerUtil.getManufacturerData(device);
                    String deviceName = query.getString(nameIndex);
                    WearableDevice wearableDevice = DeviceManager.getWearableDevice(device, manufacturerData, DeviceManager.From.BT_DB);
                    if (wearableDevice != null) {
                        AppLogger.i(BluetoothDataBaseHelper.TAG, "getRestoredDevices", "count - " + query.getCount());
                        // The provider's stored name is used only when the resolved device has
                        // none, so a name set by getWearableDevice is never overwritten.
                        if (wearableDevice.name == null && deviceName != null) {
                            wearableDevice.name = deviceName;
                        }
                        restoredDeviceList.add(wearableDevice);
                    }
                    query.moveToNext();
                }
            } catch (IllegalStateException e) {
                AppLogger.e(BluetoothDataBaseHelper.TAG, "getRestoredDevices :: Occurs IllegalStateException");
                e.printStackTrace();
            } finally {
                if (query != null) {
                    AppLogger.e(BluetoothDataBaseHelper.TAG, "getRestoredDevices :: will be cursor close");
                    query.close();
                }
            }
            return restoredDeviceList;
        }
    }
}
