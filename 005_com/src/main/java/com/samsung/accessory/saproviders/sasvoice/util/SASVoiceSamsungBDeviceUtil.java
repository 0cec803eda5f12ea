/*
 * Implements the BDeviceUtil hooks that label a connected hands-free Bluetooth device and decide
 * whether a device name looks like a watch. The type lookup first consults the address held in
 * SASVoiceGlobal, and only when none is stored does it fall back to a reflective call on the
 * headset. The name check shares nothing with it except the WATCH_STRING table.
 */
package com.samsung.accessory.saproviders.sasvoice.util;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.util.Log;

import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.belviren.core.internal.logging.Logger;
import com.belviren.core.internal.util.BDeviceUtil;

public class SASVoiceSamsungBDeviceUtil implements BDeviceUtil {

    private final String TAG = "SASVoiceSamsungBDeviceUtil";
    private Logger log = Logger.getLogger(SASVoiceSamsungBDeviceUtil.class);

    @Override
    public String getSamsungHandsfreeDeviceType(BluetoothHeadset headset, BluetoothDevice device) {
        // The result stays null unless a branch below assigns it, so a null headset, device or
        // Bluetooth class returns null.
        String deviceType = null;
        Log.d(TAG, "getSamsungHandsfreeDeviceType");

        if (headset != null && device != null) {
            BluetoothClass btClass = device.getBluetoothClass();
            if (btClass != null) {
                Log.d(TAG, "getSamsungHandsfreeDeviceType :: btClass.getDeviceClass() = "
                        + btClass.getDeviceClass());

                String macAddress = SASVoiceGlobal.getMacAddress();
                // A stored address decides the type on its own: a match gives "WA", and any other
                // address leaves null without trying the reflective lookup.
                if (macAddress != null) {
                    Log.d(TAG, "getSamsungHandsfreeDeviceType :: SASVoiceGlobal.getMacAddress() = "
                            + macAddress + " deviceAddress = " + device.getAddress());
                    if (device.getAddress().equals(macAddress)) {
                        deviceType = "WA";
                    }
                } else {
                    // The null third argument selects the private three-parameter overload rather
                    // than this method, so this is not recursion.
                    deviceType = getSamsungHandsfreeDeviceType(headset, device, null);
                    Log.d(TAG, "getSamsungHandsfreeDeviceType :: device =" + device.getName()
                            + " add=" + device.getAddress() + " alias=" + device.getAlias()
                            + " _=" + device.getAlias());
                    Log.d(TAG, "getSamsungHandsfreeDeviceType :: BT deviceType = "
                            + deviceType);
                }
            }
        }

        Log.d(TAG, "getSamsungHandsfreeDeviceType :: deviceType = " + deviceType);

        return deviceType;
    }

    public static final String[] WATCH_STRING = {"SM-R380", "Samsung Galaxy Gear"};

    public boolean checkWatchName(String deviceName) {
        boolean isGear = false;
        String lowerDeviceName = null;
        // A null name returns false at once; an empty name also ends false because the length
        // check below skips all tests.
        if (deviceName != null) {
            lowerDeviceName = deviceName.toLowerCase();
        } else {
            return isGear;
        }

        String newGear = "Gear";

        Log.d(TAG, "checkWatchName WATCH_STRING" + WATCH_STRING[0] + ", " + WATCH_STRING[1] + " deviceName : " + deviceName);

        if (WATCH_STRING != null) {
            int len = WATCH_STRING.length;
            Log.d(TAG, "checkWatchName len : " + WATCH_STRING.length);

            if (lowerDeviceName != null && lowerDeviceName.length() > 0) {
                String lowerNewGear = newGear.toLowerCase();
                Log.d(TAG, "lowerDeviceName = " + lowerDeviceName + "/lowerNewGear="
                        + lowerNewGear + "/contains=" + lowerDeviceName.contains(lowerNewGear));
                // The substring test runs first: "Galaxy Gear S" lowercases to "galaxy gear s",
                // which contains "gear", so it returns true without the loop.
                if (lowerDeviceName.contains(lowerNewGear)) {
                    isGear = true;
                } else {
                    if (len > 0) {
                        for (String name : WATCH_STRING) {
                            if (name != null) {
                                Log.d(TAG, "name : " + name + " contain : " + name.contains(lowerDeviceName));
                                // Otherwise the whole name must equal an entry ignoring case, so
                                // "sm-r380" matches "SM-R380" while "sm-r380x" does not.
                                if (name.equalsIgnoreCase(lowerDeviceName)) {
                                    isGear = true;
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        }
        return isGear;
    }

    /**
     * The phone maker's headset API (absent from other platforms, where the type stays null).
     */
    private static String getSamsungHandsfreeDeviceType(BluetoothHeadset headset, BluetoothDevice device, Object unused) {
        // Looks the one-argument method up on BluetoothHeadset at runtime; a missing method or a
        // failing invoke surfaces as ReflectiveOperationException and yields null.
        try {
            return (String) BluetoothHeadset.class.getMethod("getSamsungHandsfreeDeviceType", BluetoothDevice.class)
                    .invoke(headset, device);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
