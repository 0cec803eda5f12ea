package com.samsung.android.app.watchmanager.setupwizard.appinfo.repository;

import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import dagger.internal.Factory;
import dagger.internal.Provider;


/**
 * Factory that builds AppInfoRepositoryImpl from a provider.
 */
public final class AppInfoRepositoryImpl_Factory implements Factory {
    private final Provider ruleFactoryProvider;
    private AppInfoRepositoryImpl_Factory(Provider provider) {
        this.ruleFactoryProvider = provider;
    }

    public static AppInfoRepositoryImpl_Factory create(Provider provider) {
        return new AppInfoRepositoryImpl_Factory(provider);
    }

    public static AppInfoRepositoryImpl newInstance(RuleRepository ruleRepository) {
        return new AppInfoRepositoryImpl(ruleRepository);
    }

    @Override
    public AppInfoRepositoryImpl get() {
        // Each get() creates a new repository. The cast throws ClassCastException if the provider
        // yields something other than a RuleRepository.
        return newInstance((RuleRepository) this.ruleFactoryProvider.get());
    }
}
