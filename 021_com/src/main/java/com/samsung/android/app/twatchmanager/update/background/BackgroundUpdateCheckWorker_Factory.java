/*
 * Builds a BackgroundUpdateCheckWorker from three dependencies and the Context and
 * WorkerParameters passed in. On each get call it pulls a PluginUsageTracker, an
 * UnusedPluginProvider and a ManageAppDataSource from their providers. newInstance takes
 * dependencies that are already resolved and only calls the worker constructor.
 */
package com.samsung.android.app.twatchmanager.update.background;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.samsung.android.app.watchmanager.data.ipc.ManageAppDataSource;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.UnusedPluginProvider;

import dagger.internal.Provider;

public final class BackgroundUpdateCheckWorker_Factory {
    private final Provider manageAppDataSourceProvider;
    private final Provider pluginUsedCheckerProvider;
    private final Provider unusedPluginProvider;

    /**
     * The arguments are taken as the tracker, unused-plugin and data-source providers, in that
     * order. This matches create and the order used in get, not the order in which the fields are
     * declared.
     */
    private BackgroundUpdateCheckWorker_Factory(Provider provider, Provider provider2, Provider provider3) {
        this.pluginUsedCheckerProvider = provider;
        this.unusedPluginProvider = provider2;
        this.manageAppDataSourceProvider = provider3;
    }

    public static BackgroundUpdateCheckWorker_Factory create(Provider provider, Provider provider2, Provider provider3) {
        return new BackgroundUpdateCheckWorker_Factory(provider, provider2, provider3);
    }

    public static BackgroundUpdateCheckWorker newInstance(PluginUsageTracker pluginUsageTracker, UnusedPluginProvider unusedPluginProvider, ManageAppDataSource manageAppDataSource, Context context, WorkerParameters workerParameters) {
        return new BackgroundUpdateCheckWorker(pluginUsageTracker, unusedPluginProvider, manageAppDataSource, context, workerParameters);
    }

    /**
     * Each call asks every provider for a value, so whether a dependency is shared or fresh is
     * decided by its provider, not here.
     */
    public BackgroundUpdateCheckWorker get(Context context, WorkerParameters workerParameters) {
        return newInstance((PluginUsageTracker) this.pluginUsedCheckerProvider.get(), (UnusedPluginProvider) this.unusedPluginProvider.get(), (ManageAppDataSource) this.manageAppDataSourceProvider.get(), context, workerParameters);
    }
}
