/*
 * Supplies a WearableDevice to the dependency-injection graph by delegating to
 * WatchTransferRequesterModule.INSTANCE and rejecting null. create() returns one shared factory
 * kept in InstanceHolder, and get() routes through the static provideWearableDevice().
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer;

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;

import javax.inject.Provider;

/**
 * Holds no state; every get() returns whatever WatchTransferRequesterModule.INSTANCE provides at that moment.
 */
public final class DeviceModule_ProvideWearableDeviceFactory implements Provider<WearableDevice> {
    @Override // javax.inject.Provider
    public WearableDevice get() {
        return provideWearableDevice();
    }

    public static DeviceModule_ProvideWearableDeviceFactory create() {
        return InstanceHolder.getInstance();
    }

    public static WearableDevice provideWearableDevice() {
        WearableDevice device = WatchTransferRequesterModule.INSTANCE.provideWearableDevice();
        // Turning null into a NullPointerException keeps injected WearableDevice values non-null.
        if (device == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return device;
    }

    /**
     * JVM class initialization creates the single factory on first use of this holder.
     */
    public static final class InstanceHolder {
        private static final DeviceModule_ProvideWearableDeviceFactory INSTANCE = new DeviceModule_ProvideWearableDeviceFactory();

        private InstanceHolder() {
        }

        public static DeviceModule_ProvideWearableDeviceFactory getInstance() {
            return INSTANCE;
        }
    }
}
