package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer;

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.BLEDeviceManager;

import m9.c_2;

/**
 * Builds WatchTransferRequesterImpl by calling its constructor directly, without going through
 * WatchTransferRequesterModule.
 */
public final class WatchTransferRequesterImpl_Factory implements c_2 {
  private final c_2 wearableDeviceProvider;

  private final c_2 bleDeviceManagerProvider;

  private WatchTransferRequesterImpl_Factory(c_2 wearableDeviceProvider,
      c_2 bleDeviceManagerProvider) {
    this.wearableDeviceProvider = wearableDeviceProvider;
    this.bleDeviceManagerProvider = bleDeviceManagerProvider;
  }

  @Override
  public WatchTransferRequesterImpl get() {
    // The device is read before the BLE manager, and a supplier of the wrong type fails the cast
    // with ClassCastException.
    return newInstance((WearableDevice) wearableDeviceProvider.get(),
        (BLEDeviceManager) bleDeviceManagerProvider.get());
  }

  public static WatchTransferRequesterImpl_Factory create(
      c_2 wearableDeviceProvider,
      c_2 bleDeviceManagerProvider) {
    return new WatchTransferRequesterImpl_Factory(wearableDeviceProvider, bleDeviceManagerProvider);
  }

  public static WatchTransferRequesterImpl newInstance(WearableDevice wearableDevice,
      BLEDeviceManager bleDeviceManager) {
    return new WatchTransferRequesterImpl(wearableDevice, bleDeviceManager);
  }
}
