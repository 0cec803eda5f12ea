/*
 * Supplies a RuleRepository from the ProvideModule singleton, throwing if that method returns
 * null. The factory itself holds no state, so create always returns one shared instance.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.module;

import com.samsung.android.app.twatchmanager.rules.RuleRepository;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class ProvideModule_ProvideWearableDeviceRuleFactoryFactory implements Factory<RuleRepository> {
    public static ProvideModule_ProvideWearableDeviceRuleFactoryFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static RuleRepository provideWearableDeviceRuleFactory() {
        RuleRepository registry = ProvideModule.INSTANCE.provideWearableDeviceRuleFactory();
        Preconditions.checkNotNullFromProvides(registry);
        return registry;
    }

    @Override
    public RuleRepository get() {
        return provideWearableDeviceRuleFactory();
    }

    /**
     * Holds the shared factory, which is built when this nested class is first loaded, on the
     * first create call.
     */
    public static final class InstanceHolder {
        static final ProvideModule_ProvideWearableDeviceRuleFactoryFactory INSTANCE = new ProvideModule_ProvideWearableDeviceRuleFactoryFactory();

        private InstanceHolder() {
        }
    }
}
