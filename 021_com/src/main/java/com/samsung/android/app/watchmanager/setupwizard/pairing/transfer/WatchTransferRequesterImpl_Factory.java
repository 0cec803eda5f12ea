/*
 * Builds WatchTransferRequesterImpl instances for Dagger. get resolves a WearableDevice and a
 * BLEDeviceManager from the two stored providers and passes them to newInstance, which calls the
 * constructor. create wraps the providers in a new factory, and newInstance serves callers that
 * already hold both dependencies.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer;

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.BLEDeviceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class WatchTransferRequesterImpl_Factory implements Factory {
  private final Provider wearableDeviceProvider;

  private final Provider bleDeviceManagerProvider;

  private WatchTransferRequesterImpl_Factory(Provider wearableDeviceProvider,
      Provider bleDeviceManagerProvider) {
    this.wearableDeviceProvider = wearableDeviceProvider;
    this.bleDeviceManagerProvider = bleDeviceManagerProvider;
  }

  @Override
  public WatchTransferRequesterImpl get() {
    // The casts assume the providers yield these two types. A mismatched binding fails here with
    // ClassCastException, and a new requester is built on every call.
    return newInstance((WearableDevice) wearableDeviceProvider.get(),
        (BLEDeviceManager) bleDeviceManagerProvider.get());
  }

  public static WatchTransferRequesterImpl_Factory create(
      Provider wearableDeviceProvider,
      Provider bleDeviceManagerProvider) {
    return new WatchTransferRequesterImpl_Factory(wearableDeviceProvider, bleDeviceManagerProvider);
  }

  public static WatchTransferRequesterImpl newInstance(WearableDevice wearableDevice,
      BLEDeviceManager bleDeviceManager) {
    return new WatchTransferRequesterImpl(wearableDevice, bleDeviceManager);
  }
}
