/*
 * Supplies a BLEDeviceManager to the dependency-injection graph by delegating to
 * WatchTransferRequesterModule.INSTANCE and refusing a null result. create() hands out one shared
 * factory through the nested InstanceHolder. get() and the static provideBLEDeviceManager() take
 * the same path, so both behave alike.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer;

import com.samsung.android.app.twatchmanager.connectionmanager.manager.BLEDeviceManager;

import javax.inject.Provider;

/**
 * Holds no state; each get() asks WatchTransferRequesterModule.INSTANCE again, so any reuse of the manager is
 * decided there.
 */
public final class DeviceModule_ProvideBLEDeviceManagerFactory implements Provider<BLEDeviceManager> {
    @Override // javax.inject.Provider
    public BLEDeviceManager get() {
        return provideBLEDeviceManager();
    }

    public static DeviceModule_ProvideBLEDeviceManagerFactory create() {
        return InstanceHolder.getInstance();
    }

    public static BLEDeviceManager provideBLEDeviceManager() {
        BLEDeviceManager manager = WatchTransferRequesterModule.INSTANCE.provideBLEDeviceManager();
        // A null from the module becomes a NullPointerException here, so a caller of get() never
        // receives null.
        if (manager == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return manager;
    }

    /**
     * The JVM builds INSTANCE when this holder class is first used, so every create() returns the
     * same factory object.
     */
    public static final class InstanceHolder {
        private static final DeviceModule_ProvideBLEDeviceManagerFactory INSTANCE = new DeviceModule_ProvideBLEDeviceManagerFactory();

        private InstanceHolder() {
        }

        public static DeviceModule_ProvideBLEDeviceManagerFactory getInstance() {
            return INSTANCE;
        }
    }
}
