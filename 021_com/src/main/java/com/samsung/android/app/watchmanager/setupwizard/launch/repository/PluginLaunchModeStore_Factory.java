/*
 * Supplies PluginLaunchModeStore to Dagger without dependencies. create always returns one shared
 * factory, held lazily by InstanceHolder, while each get call builds a new store through
 * newInstance.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PluginLaunchModeStore_Factory implements Factory {

    public static final class InstanceHolder {
        static final PluginLaunchModeStore_Factory INSTANCE = new PluginLaunchModeStore_Factory();

        private InstanceHolder() {
        }
    }

    public static PluginLaunchModeStore_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static PluginLaunchModeStore newInstance() {
        return new PluginLaunchModeStore();
    }

    @Override // dagger.internal.Factory
    public PluginLaunchModeStore get() {
        return newInstance();
    }
}
