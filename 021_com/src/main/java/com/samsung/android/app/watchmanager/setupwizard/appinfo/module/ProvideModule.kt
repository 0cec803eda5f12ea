/*
 * Hilt module that makes RuleRepository injectable by returning the existing RuleRepository value
 * itself on every call rather than constructing anything.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.module

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import com.samsung.android.app.twatchmanager.rules.RuleRepository

@Module
@InstallIn(SingletonComponent::class)
object ProvideModule {
    @Provides
    fun provideWearableDeviceRuleFactory() = RuleRepository
}
