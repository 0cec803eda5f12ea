/*
 * Declares the single abstract binding that maps LaunchIntentRepository to
 * LaunchIntentRepositoryImpl, the repository PurposeDeterminerImpl asks about backed-up intent
 * data.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.module

import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepositoryImpl

abstract class LaunchRepositoryModule {
    abstract fun bindLaunchIntentRepository(
        impl: LaunchIntentRepositoryImpl
    ): LaunchIntentRepository
}
