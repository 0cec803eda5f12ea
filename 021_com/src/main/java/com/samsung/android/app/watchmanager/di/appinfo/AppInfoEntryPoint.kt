/*
 * Exposes an UnusedPluginProvider through an entry-point interface, and declares nothing else.
 */
package com.samsung.android.app.watchmanager.di.appinfo

import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.UnusedPluginProvider

interface AppInfoEntryPoint {
    val unusedPluginProvider: UnusedPluginProvider
}
