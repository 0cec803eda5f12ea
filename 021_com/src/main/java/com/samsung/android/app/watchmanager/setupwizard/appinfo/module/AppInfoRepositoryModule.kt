/*
 * Hilt module in the singleton component that binds AppInfoRepository to AppInfoRepositoryImpl, so
 * any class injecting the interface receives the Impl that Hilt constructs.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.module

import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepository
import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class AppInfoRepositoryModule {

    @Binds
    abstract fun bindAppInfoRepository(impl: AppInfoRepositoryImpl): AppInfoRepository
}
