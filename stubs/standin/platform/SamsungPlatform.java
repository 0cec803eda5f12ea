/*
 * STAND-IN for members that only the phone maker's platform adds to Android classes (list edge
 * glow, Bluetooth alias and pairing calls, system key requests of the window manager, the SD card
 * encryption requirement of device policy). Callers go through these static forms; on plain
 * Android each does what a phone without the feature does.
 */
package standin.platform;

import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.view.IWindowManager;
import android.view.View;

public final class SamsungPlatform {
    private SamsungPlatform() {
    }

    /** The maker's tinted over-scroll edge and glow of lists and scroll views: plain Android keeps its own. */
    public static void updateCustomEdgeGlow(View view, Drawable edge, Drawable glow) {
    }

    /** The name the user gave the device, else its own name. */
    public static String getAliasName(BluetoothDevice device) {
        try {
            String alias = device.getAlias();
            return alias != null ? alias : device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Cancels a pairing request waiting for the user's input: plain Android has no such call. */
    public static boolean cancelPairingUserInput(BluetoothDevice device) {
        return false;
    }

    /** Asks the window manager to hand a system key to an activity: no plain Android window manager does. */
    public static boolean requestSystemKeyEvent(IWindowManager windowManager, int keyCode, ComponentName componentName, boolean request) throws RemoteException {
        return false;
    }

    public static boolean isSystemKeyEventRequested(IWindowManager windowManager, int keyCode, ComponentName componentName) throws RemoteException {
        return false;
    }

    /** Whether an administrator requires the storage card to be encrypted: never on plain Android. */
    public static boolean getRequireStorageCardEncryption(DevicePolicyManager dpm, ComponentName admin) {
        return false;
    }
    /** The maker's platform version (Build.VERSION.SEM_PLATFORM_INT): plain Android has none, 0. */
    public static int getSemPlatformInt() {
        return 0;
    }

    /** Bonds over the given transport: plain Android bonds as it does by default. */
    public static boolean semCreateBond(BluetoothDevice device, byte transport) {
        return device.createBond();
    }

    /** The manufacturer data the maker's stack keeps of a paired device: plain Android keeps none. */
    public static byte[] semGetManufacturerData(BluetoothDevice device) {
        return null;
    }

    /** Removes the bond: plain Android's hidden call. */
    public static boolean semRemoveBond(BluetoothDevice device) {
        return device.removeBond();
    }

    /** Connects or disconnects the hands-free profile: plain Android's hidden calls. */
    public static boolean semConnect(BluetoothHeadset headset, BluetoothDevice device) {
        return headset.connect(device);
    }

    public static boolean semDisconnect(BluetoothHeadset headset, BluetoothDevice device) {
        return headset.disconnect(device);
    }

    /** The maker's scroll views fade their edges on request (and may extend the fade): plain Android fades the vertical edges. */
    public static void seslSetFadingEdgeEnabled(View view, boolean enabled, boolean extendTop, boolean extendBottom) {
        view.setVerticalFadingEdgeEnabled(enabled);
    }

    /** The maker's launch of an activity over another task: plain Android has no such intent flag. */
    public static void semSetLaunchOverTargetTask(android.content.Intent intent, int taskId, boolean over) {
    }
}
