/*
 * Supplies the WatchTransferRequester binding through WatchTransferRequesterModule rather than a
 * constructor. get resolves a WearableDevice and a BLEDeviceManager from its two providers, and
 * provideWatchTransferRequester passes them to the module singleton and rejects a null result.
 * Unlike the stateless module factories, this one keeps its providers, so each create call builds
 * a new factory.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer;

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.BLEDeviceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class WatchTransferRequesterModule_ProvideWatchTransferRequesterFactory implements Factory {
  private final Provider wearableDeviceProvider;

  private final Provider bleDeviceManagerProvider;

  private WatchTransferRequesterModule_ProvideWatchTransferRequesterFactory(
      Provider wearableDeviceProvider,
      Provider bleDeviceManagerProvider) {
    this.wearableDeviceProvider = wearableDeviceProvider;
    this.bleDeviceManagerProvider = bleDeviceManagerProvider;
  }

  @Override
  public WatchTransferRequester get() {
    // Both dependencies are fetched again on every get, so whether the returned requester is new
    // or reused is left to the module method.
    return provideWatchTransferRequester((WearableDevice) wearableDeviceProvider.get(),
        (BLEDeviceManager) bleDeviceManagerProvider.get());
  }

  public static WatchTransferRequesterModule_ProvideWatchTransferRequesterFactory create(
      Provider wearableDeviceProvider,
      Provider bleDeviceManagerProvider) {
    return new WatchTransferRequesterModule_ProvideWatchTransferRequesterFactory(wearableDeviceProvider, bleDeviceManagerProvider);
  }

  public static WatchTransferRequester provideWatchTransferRequester(
      WearableDevice wearableDevice, BLEDeviceManager bleDeviceManager) {
    WatchTransferRequester requester = WatchTransferRequesterModule.INSTANCE.provideWatchTransferRequester(wearableDevice, bleDeviceManager);
    // A null from the module ends the request with NullPointerException instead of reaching the
    // presenter.
    Preconditions.checkNotNullFromProvides(requester);
    return requester;
  }
}
