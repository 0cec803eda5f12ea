/*
 * Supplies a BLEDeviceManager by delegating to the WatchTransferRequesterModule singleton and
 * rejecting a null result. The factory holds no state, so create returns one shared instance. That
 * instance lives in InstanceHolder, which the JVM initializes on first access.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer;

import com.samsung.android.app.twatchmanager.connectionmanager.manager.BLEDeviceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class WatchTransferRequesterModule_ProvideBLEDeviceManagerFactory implements Factory {
  @Override
  public BLEDeviceManager get() {
    return provideBLEDeviceManager();
  }

  public static WatchTransferRequesterModule_ProvideBLEDeviceManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BLEDeviceManager provideBLEDeviceManager() {
    BLEDeviceManager manager = WatchTransferRequesterModule.INSTANCE.provideBLEDeviceManager();
    // Dagger's checkNotNullFromProvides throws NullPointerException if the module method returned
    // null.
    Preconditions.checkNotNullFromProvides(manager);
    return manager;
  }

  public static final class InstanceHolder {
    static final WatchTransferRequesterModule_ProvideBLEDeviceManagerFactory INSTANCE = new WatchTransferRequesterModule_ProvideBLEDeviceManagerFactory();

    private InstanceHolder() {
    }
  }
}
