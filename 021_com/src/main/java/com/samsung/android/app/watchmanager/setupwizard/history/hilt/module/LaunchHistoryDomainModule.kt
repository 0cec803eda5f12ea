/*
 * Hilt module in the singleton component that exposes the collector and tracker implementations
 * under their interfaces. Each provider returns the injected impl unchanged, so its construction
 * and its LaunchHistoryRepository dependency come from the impl's @Inject constructor. @Singleton
 * on the providers makes every consumer of an interface share one instance.
 */
package com.samsung.android.app.watchmanager.setupwizard.history.hilt.module

import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollectorImpl
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTrackerImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Provides the public-facing domain interfaces.
 */
@Module
@InstallIn(SingletonComponent::class)
class LaunchHistoryDomainModule {
    /**
     * Provides [LaunchHistoryCollectorImpl] as the [LaunchHistoryCollector] interface.
     */
    @Provides
    @Singleton
    fun provideLaunchHistoryCollector(impl: LaunchHistoryCollectorImpl): LaunchHistoryCollector {
        // The scope is on this provider, not on the impl class. Code that injects
        // LaunchHistoryCollectorImpl directly gets a new, separate instance.
        return impl
    }

    /**
     * Provides [LaunchHistoryTrackerImpl] as the [LaunchHistoryTracker] interface.
     */
    @Provides
    @Singleton
    fun provideLaunchHistoryTracker(impl: LaunchHistoryTrackerImpl): LaunchHistoryTracker {
        return impl
    }
}
