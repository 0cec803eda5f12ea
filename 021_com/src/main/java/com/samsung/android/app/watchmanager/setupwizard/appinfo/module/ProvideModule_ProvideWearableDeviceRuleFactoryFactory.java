package com.samsung.android.app.watchmanager.setupwizard.appinfo.module;

import registry.BudsInfoRegistry;

import provider.Provider;

import provision.ProvisionChecks;

/**
 * Holds no state, so create always returns one shared instance. Each get still calls the module
 * method again.
 */
public final class ProvideModule_ProvideWearableDeviceRuleFactoryFactory implements Provider<BudsInfoRegistry> {
    public static ProvideModule_ProvideWearableDeviceRuleFactoryFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static BudsInfoRegistry provideWearableDeviceRuleFactory() {
        BudsInfoRegistry registry = ProvideModule.INSTANCE.provideWearableDeviceRuleFactory();
        // Fails at provision time if the module method returns null.
        ProvisionChecks.checkNotNull(registry);
        return registry;
    }

    @Override
    public BudsInfoRegistry get() {
        return provideWearableDeviceRuleFactory();
    }

    /**
     * The holder class defers creating INSTANCE until create is first called, without locking.
     */
    public static final class InstanceHolder {
        static final ProvideModule_ProvideWearableDeviceRuleFactoryFactory INSTANCE = new ProvideModule_ProvideWearableDeviceRuleFactoryFactory();

        private InstanceHolder() {
        }
    }
}
