package com.samsung.android.app.watchmanager.setupwizard.history.repository;

import android.content.Context;

import m9.c_2;

/**
 * Each get() creates a new LaunchHistoryRepositoryImpl. The provider must yield a Context, or the
 * cast throws ClassCastException.
 */
public final class LaunchHistoryRepositoryImpl_Factory implements c_2 {
    private final c_2 contextProvider;

    private LaunchHistoryRepositoryImpl_Factory(c_2 provider) {
        this.contextProvider = provider;
    }

    public static LaunchHistoryRepositoryImpl_Factory create(c_2 provider) {
        return new LaunchHistoryRepositoryImpl_Factory(provider);
    }

    public static LaunchHistoryRepositoryImpl newInstance(Context context) {
        return new LaunchHistoryRepositoryImpl(context);
    }

    @Override
    public LaunchHistoryRepositoryImpl get() {
        return newInstance((Context) this.contextProvider.get());
    }
}
