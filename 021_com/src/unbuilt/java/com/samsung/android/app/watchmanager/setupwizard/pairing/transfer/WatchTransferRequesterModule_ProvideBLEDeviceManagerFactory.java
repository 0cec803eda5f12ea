package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer;

import com.samsung.android.app.twatchmanager.connectionmanager.manager.BLEDeviceManager;

import m9.c_2;

/**
 * Holds no state, so every caller can share the one InstanceHolder instance.
 */
public final class WatchTransferRequesterModule_ProvideBLEDeviceManagerFactory implements c_2 {
  @Override
  public BLEDeviceManager get() {
    return provideBLEDeviceManager();
  }

  public static WatchTransferRequesterModule_ProvideBLEDeviceManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BLEDeviceManager provideBLEDeviceManager() {
    BLEDeviceManager manager = WatchTransferRequesterModule.INSTANCE.provideBLEDeviceManager();
    o0.c_2.f(manager);
    return manager;
  }

  /**
   * This holder class is initialised on the first create(), so the JVM builds INSTANCE lazily,
   * once, and thread-safely.
   */
  public static final class InstanceHolder {
    static final WatchTransferRequesterModule_ProvideBLEDeviceManagerFactory INSTANCE = new WatchTransferRequesterModule_ProvideBLEDeviceManagerFactory();

    private InstanceHolder() {
    }
  }
}
