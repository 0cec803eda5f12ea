package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository;

import m9.c_2;

import registry.BudsInfoRegistry;

/**
 * Factory that builds AppInfoRepositoryImpl from a provider.
 */
public final class AppInfoRepositoryImpl_Factory implements c_2 {
    private final c_2 ruleFactoryProvider;
    private AppInfoRepositoryImpl_Factory(c_2 provider) {
        this.ruleFactoryProvider = provider;
    }

    public static AppInfoRepositoryImpl_Factory create(c_2 provider) {
        return new AppInfoRepositoryImpl_Factory(provider);
    }

    public static AppInfoRepositoryImpl newInstance(BudsInfoRegistry budsInfoRegistry) {
        return new AppInfoRepositoryImpl(budsInfoRegistry);
    }

    @Override
    public AppInfoRepositoryImpl get() {
        // Each get() creates a new repository. The cast throws ClassCastException if the provider
        // yields something other than a BudsInfoRegistry.
        return newInstance((BudsInfoRegistry) this.ruleFactoryProvider.get());
    }
}
