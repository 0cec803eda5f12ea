/*
 * Dagger factory that builds a FragmentUpdater from the Context the injected provider supplies.
 * The provider is read afresh on each get(), so every call returns a new updater.
 */
package com.samsung.android.app.watchmanager.fragment;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FragmentUpdater_Factory implements Factory<FragmentUpdater> {
    private final Provider<Context> activityProvider;

    public FragmentUpdater_Factory(Provider<Context> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static FragmentUpdater_Factory create(Provider<Context> activityProvider) {
        return new FragmentUpdater_Factory(activityProvider);
    }

    /**
     * Builds an updater straight from a Context without a provider; get() goes through this same
     * path.
     */
    public static FragmentUpdater newInstance(Context context) {
        return new FragmentUpdater(context);
    }

    @Override
    public FragmentUpdater get() {
        return newInstance(this.activityProvider.get());
    }
}
