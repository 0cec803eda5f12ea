/*
 * Hilt module in the singleton component that answers injections of PluginUsageTracker and
 * UnusedPluginProvider with their Impl classes, which Hilt builds and passes in. The provider
 * methods carry no scope, so they neither cache nor share instances themselves.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.module

import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTrackerImpl
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.UnusedPluginProvider
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.UnusedPluginProviderImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class AppInfoDomainModule {

    @Provides
    fun provideDevicePluginUsedChecker(impl: PluginUsageTrackerImpl): PluginUsageTracker = impl

    @Provides
    fun provideUnusedPluginProviderImpl(impl: UnusedPluginProviderImpl): UnusedPluginProvider = impl
}
