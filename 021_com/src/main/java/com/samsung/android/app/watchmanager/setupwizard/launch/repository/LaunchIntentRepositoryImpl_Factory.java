/*
 * Builds LaunchIntentRepositoryImpl objects, which need no dependencies. create always returns the
 * same factory instance, and get constructs a new repository each time.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LaunchIntentRepositoryImpl_Factory implements Factory {

    /**
     * The nested holder class is only initialised on first access to INSTANCE. The JVM's class
     * initialisation creates the single factory lazily and only once, without explicit locking.
     */
    public static final class InstanceHolder {
        static final LaunchIntentRepositoryImpl_Factory INSTANCE = new LaunchIntentRepositoryImpl_Factory();

        private InstanceHolder() {
        }
    }

    public static LaunchIntentRepositoryImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static LaunchIntentRepositoryImpl newInstance() {
        return new LaunchIntentRepositoryImpl();
    }

    @Override
    public LaunchIntentRepositoryImpl get() {
        // Every call returns a new repository. Only the factory itself is a single instance.
        return newInstance();
    }
}
