/*
 * Builds LaunchHistoryRepositoryImpl objects from an Android Context. create keeps a Context
 * provider, and each get call takes a Context from it and constructs a new repository through
 * newInstance.
 */
package com.samsung.android.app.watchmanager.setupwizard.history.repository;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LaunchHistoryRepositoryImpl_Factory implements Factory {
    private final Provider contextProvider;

    private LaunchHistoryRepositoryImpl_Factory(Provider provider) {
        this.contextProvider = provider;
    }

    public static LaunchHistoryRepositoryImpl_Factory create(Provider provider) {
        return new LaunchHistoryRepositoryImpl_Factory(provider);
    }

    public static LaunchHistoryRepositoryImpl newInstance(Context context) {
        return new LaunchHistoryRepositoryImpl(context);
    }

    @Override
    public LaunchHistoryRepositoryImpl get() {
        // The raw provider's Object is cast to Context, so a provider supplying anything else
        // fails here.
        return newInstance((Context) this.contextProvider.get());
    }
}
