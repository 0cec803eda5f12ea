/*
 * Typed get and put calls on the settings table, all going through SettingsDBProvider.Helper with
 * the context's ContentResolver. The getters turn any exception into the caller's default, while
 * the setters let failures reach the caller. The connection checks read a device's registry row by
 * address and compare its isConnected value with STATUS_CONNECTED.
 */
package com.samsung.android.app.twatchmanager.util;

import android.content.Context;

import com.samsung.android.app.twatchmanager.contentprovider.RegistryDbManagerWithProvider;
import com.samsung.android.app.twatchmanager.contentprovider.SettingsDBProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

/**
 * Reads and writes the app's key/value settings (the Settings table of the app registry
 * provider, see {@link SettingsDBProvider}). A key not stored yet gives the caller's default.
 */
public final class HostManagerUtilsDBOperations {

    /** The status of a device that is connected. */
    static final int STATUS_CONNECTED = 2;

    private HostManagerUtilsDBOperations() {
    }

    public static String getSettingsDBValueString(Context context, String key, String defaultValue) {
        try {
            // Any failure of the provider, not only a missing key, yields defaultValue, so callers
            // can't tell the two apart.
            return SettingsDBProvider.Helper.INSTANCE.getString(context.getContentResolver(), key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getSettingsDBValueInt(Context context, String key, int defaultValue) {
        try {
            return SettingsDBProvider.Helper.INSTANCE.getInt(context.getContentResolver(), key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void updateSettingsDBValue(Context context, String key, String value) {
        SettingsDBProvider.Helper.INSTANCE.putString(context.getContentResolver(), key, value);
    }

    public static void updateSettingsDBValueInt(Context context, String key, int value) {
        SettingsDBProvider.Helper.INSTANCE.putInt(context.getContentResolver(), key, value);
    }

    /**
     * The connection status the device registry keeps for the device at this address, 0 when the
     * device is not registered.
     */
    public static int getConnectionStatus(Context context, String address) {
        if (address == null) {
            return 0;
        }
        DeviceRegistryData data = RegistryDbManagerWithProvider.queryDeviceByDeviceIdRegistryData(context, address);
        // isConnected holds a status number rather than a flag, and isConnected() below needs it
        // to equal 2.
        return data == null ? 0 : data.isConnected;
    }

    public static boolean isConnected(Context context, String address) {
        // A null address or an unregistered device gives status 0, and so false.
        return getConnectionStatus(context, address) == STATUS_CONNECTED;
    }
}
