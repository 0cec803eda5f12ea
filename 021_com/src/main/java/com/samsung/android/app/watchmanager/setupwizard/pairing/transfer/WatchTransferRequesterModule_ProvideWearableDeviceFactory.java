/*
 * Supplies a WearableDevice from the WatchTransferRequesterModule singleton and fails with
 * NullPointerException on a null result. The factory has no fields, so create returns the shared
 * instance held in InstanceHolder, which is created on first access.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer;

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class WatchTransferRequesterModule_ProvideWearableDeviceFactory implements Factory {
  @Override
  public WearableDevice get() {
    return provideWearableDevice();
  }

  public static WatchTransferRequesterModule_ProvideWearableDeviceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * get and any direct caller share this path, so the null check applies to both.
   */
  public static WearableDevice provideWearableDevice() {
    WearableDevice device = WatchTransferRequesterModule.INSTANCE.provideWearableDevice();
    Preconditions.checkNotNullFromProvides(device);
    return device;
  }

  public static final class InstanceHolder {
    static final WatchTransferRequesterModule_ProvideWearableDeviceFactory INSTANCE = new WatchTransferRequesterModule_ProvideWearableDeviceFactory();

    private InstanceHolder() {
    }
  }
}
