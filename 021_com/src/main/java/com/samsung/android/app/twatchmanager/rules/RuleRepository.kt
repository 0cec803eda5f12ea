/*
 * Keeps the rule table in a LinkedHashMap keyed by device name and filled through register, and
 * answers lookups by device name or plugin package from it. Every read and write of the map is
 * synchronized on the object, and the list-valued properties build fresh collections on each read.
 * The keyword and package lists are plain mutable lists that callers fill directly, without that
 * lock.
 */
package com.samsung.android.app.twatchmanager.rules

import android.content.ComponentName

/**
 * The wearable device rules the app knows, by device name. A device's category (its name without
 * the bracketed suffix, e.g. "Galaxy Watch3" of "Galaxy Watch3 (7978)") finds the rule whose
 * name it starts with. The rules ship with the plugins' release data, which this project does
 * not hold: the table starts empty and [register] adds rules.
 */
object RuleRepository {

    /** The process of the plugins: while it is in the foreground no background update runs. */
    const val PLUGIN_PROCESS = "com.samsung.android.gear2plugin"

    /** The two plugins that serve many devices; their screens name the device, not the plugin. */
    const val MAIN_PLUGIN_PACKAGE = "com.samsung.android.gear2plugin"
    const val ALT_PLUGIN_PACKAGE = "com.samsung.android.gear1plugin"

    /**
     * Insertion order matters, because the prefix fallback in findRule takes the first registered
     * name that matches.
     */
    private val rules = LinkedHashMap<String, WearableDeviceRule>()

    @Synchronized
    fun register(deviceName: String, rule: WearableDeviceRule) {
        // Registering a name again replaces its rule but keeps the name's original position.
        rules[deviceName] = rule
    }

    @Synchronized
    fun findRule(deviceName: String?): WearableDeviceRule? {
        // A null or empty name returns null without any lookup.
        if (deviceName.isNullOrEmpty()) return null
        // The exact key is tried first, then the first key the name starts with. With "Watch" and
        // then "Watch3" registered, "Watch3 (7978)" gets the "Watch" rule.
        return rules[deviceName]
            ?: rules.entries.firstOrNull { deviceName.startsWith(it.key) }?.value
    }

    /**
     * When several rules share one package, the first registered one wins.
     */
    @Synchronized
    fun findRuleByPackage(packageName: String?): WearableDeviceRule? =
        rules.values.firstOrNull { it.packageName == packageName }

    /**
     * The component whose state tells whether a plugin that shares no user id is switched on.
     */
    fun findComponentName(packageName: String?): ComponentName? {
        val name = findRuleByPackage(packageName)?.enabledCheckingComponentName
        // Null when the package is null, has no rule, or its rule gives a null or empty component
        // name; otherwise that class name is paired with the package.
        return if (packageName == null || name.isNullOrEmpty()) null else ComponentName(packageName, name)
    }

    /**
     * Plugins that share no user id with the app: the app switches their components on and off
     * through their switch service rather than enabling the package.
     */
    val standalonePackages: List<String>
        /**
         * distinct() drops duplicates when several devices' rules share one plugin package.
         */
        @Synchronized get() = rules.values.filter { !it.isSupportSharedUserId }.map { it.packageName }.distinct()

    /** Plugins that share the app's user id: the app enables and disables them as packages. */
    val sharedUserIdPackages: List<String>
        @Synchronized get() = rules.values.filter { it.isSupportSharedUserId }.map { it.packageName }.distinct()

    /** Rules of plugins told apart by whether they share the app's user id: the device's rule. */
    fun findSharedUserIdRule(deviceName: String?): WearableDeviceRule? = findRule(deviceName)

    /**
     * Name parts of the maker's wearables, names of devices the scan skips, and packages never
     * disabled: release data like the rules, empty here until registered.
     */
    val wearableKeywords: MutableList<String> = ArrayList()
    val skipKeywords: MutableList<String> = ArrayList()
    val nonDisablePackages: MutableList<String> = ArrayList()

    /** The plugin packages of the rules, each with its rule: the packages that may ask the app. */
    val registeredPackages: Map<String, WearableDeviceRule>
        /**
         * When several rules share a package, associateBy keeps the last one; findRuleByPackage
         * returns the first.
         */
        @Synchronized get() = rules.values.associateBy { it.packageName }
}
