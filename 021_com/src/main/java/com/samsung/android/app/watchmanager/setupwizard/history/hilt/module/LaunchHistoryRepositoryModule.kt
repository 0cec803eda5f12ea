/*
 * Binds LaunchHistoryRepositoryImpl as the one LaunchHistoryRepository in the singleton component,
 * which both domain implementations receive through their constructors.
 */
package com.samsung.android.app.watchmanager.setupwizard.history.hilt.module

import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryRepository
import com.samsung.android.app.watchmanager.setupwizard.history.repository.LaunchHistoryRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Hilt module that binds the [LaunchHistoryRepositoryImpl] to the [LaunchHistoryRepository] interface.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class LaunchHistoryRepositoryModule {

    @Singleton
    @Binds
    abstract fun bindLaunchHistoryRepository(
        impl: LaunchHistoryRepositoryImpl
    ): LaunchHistoryRepository
}
