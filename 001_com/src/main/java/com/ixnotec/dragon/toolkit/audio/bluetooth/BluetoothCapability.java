package com.ixnotec.dragon.toolkit.audio.bluetooth;

import android.os.Build;

/**
 * Library private constants describing Bluetooth capabilities of the running SDK version.
 */
public final class BluetoothCapability {
  /** Whether the Bluetooth adapter must be enabled; true only on API level 17 */
  public static boolean REQUIRES_ADAPTER_ENABLED;
  /** Whether the API reports the device connection; false only on API level 17 */
  public static boolean REPORTS_DEVICE_CONNECTION;

  static {
    boolean vRequiresAdapterEnabled;
    boolean vReportsDeviceConnection;
    // Only API level 17 needs the adapter enabled and lacks device connection reports. Every other
    // level, older or newer, takes the default branch.
    switch (Build.VERSION.SDK_INT) {
    case Build.VERSION_CODES.JELLY_BEAN_MR1:
      vRequiresAdapterEnabled = true;
      vReportsDeviceConnection = false;
      break;
    default:
      vRequiresAdapterEnabled = false;
      vReportsDeviceConnection = true;
    }
    REQUIRES_ADAPTER_ENABLED = vRequiresAdapterEnabled;
    REPORTS_DEVICE_CONNECTION = vReportsDeviceConnection;
  }
}
