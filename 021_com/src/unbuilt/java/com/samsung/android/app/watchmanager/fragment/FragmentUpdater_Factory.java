package com.samsung.android.app.watchmanager.fragment;

import android.content.Context;

import r6.c_2;

import s6.a_2;

/**
 * Each get() builds a new FragmentUpdater from the provided Context. Nothing is cached here.
 */
public final class FragmentUpdater_Factory implements c_2<FragmentUpdater> {
    private final a_2<Context> activityProvider;

    public FragmentUpdater_Factory(a_2<Context> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static FragmentUpdater_Factory create(a_2<Context> activityProvider) {
        return new FragmentUpdater_Factory(activityProvider);
    }

    /**
     * A Context that is not an AppCompatActivity yields an updater whose calls do nothing.
     */
    public static FragmentUpdater newInstance(Context context) {
        return new FragmentUpdater(context);
    }

    @Override
    public FragmentUpdater get() {
        return newInstance(this.activityProvider.get());
    }
}
