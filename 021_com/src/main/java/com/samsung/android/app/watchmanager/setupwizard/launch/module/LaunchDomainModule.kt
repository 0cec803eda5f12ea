/*
 * Declares abstract bindings that pair each launch-domain interface with its implementation: the
 * three checkers and the purpose determiner. The functions have no bodies; they only state which
 * concrete class stands behind each interface. This lets whatever builds PurposeDeterminerImpl
 * supply the checkers it takes in its constructor.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.module

import com.samsung.android.app.watchmanager.setupwizard.launch.domain.ConnectionRequestChecker
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.ConnectionRequestCheckerImpl
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.DisplayFragmentChecker
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.DisplayFragmentCheckerImpl
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PluginLaunchChecker
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PluginLaunchCheckerImpl
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PurposeDeterminer
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PurposeDeterminerImpl

abstract class LaunchDomainModule {
    abstract fun bindConnectionRequestChecker(
        impl: ConnectionRequestCheckerImpl
    ): ConnectionRequestChecker

    abstract fun bindDisplayFragmentChecker(
        impl: DisplayFragmentCheckerImpl
    ): DisplayFragmentChecker

    abstract fun bindPluginLaunchChecker(
        impl: PluginLaunchCheckerImpl
    ): PluginLaunchChecker

    /**
     * PurposeDeterminerImpl depends on the three checker interfaces bound above and on
     * LaunchIntentRepository, which is bound in LaunchRepositoryModule.
     */
    abstract fun bindPurposeDeterminer(
        impl: PurposeDeterminerImpl
    ): PurposeDeterminer
}
