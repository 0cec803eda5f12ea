/*
 * Builds a FragmentUpdater from a context supplied by a provider. get fetches the context anew on
 * each call and constructs a new FragmentUpdater, while newInstance builds one straight from a
 * context the caller passes in.
 */
package com.samsung.android.app.watchmanager.setupwizard.activity.fragment;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FragmentUpdater_Factory implements Factory<FragmentUpdater> {
    private final Provider<Context> activityProvider;

    private FragmentUpdater_Factory(Provider<Context> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static FragmentUpdater_Factory create(Provider<Context> activityProvider) {
        return new FragmentUpdater_Factory(activityProvider);
    }

    public static FragmentUpdater newInstance(Context activity) {
        return new FragmentUpdater(activity);
    }

    @Override
    public FragmentUpdater get() {
        return newInstance(activityProvider.get());
    }
}
