package com.samsung.android.app.twatchmanager.rules

import android.content.ComponentName

/**
 * The wearable device rules the app knows, by device name. A device's category (its name without
 * the bracketed suffix, e.g. "Galaxy Watch3" of "Galaxy Watch3 (7978)") finds the rule whose
 * name it starts with. The rules ship with the plugins' release data, which this project does
 * not hold: the table starts empty and [register] adds rules.
 */
object RuleRepository {

    private val rules = LinkedHashMap<String, WearableDeviceRule>()

    @Synchronized
    fun register(deviceName: String, rule: WearableDeviceRule) {
        rules[deviceName] = rule
    }

    @Synchronized
    fun findRule(deviceName: String?): WearableDeviceRule? {
        if (deviceName.isNullOrEmpty()) return null
        return rules[deviceName]
            ?: rules.entries.firstOrNull { deviceName.startsWith(it.key) }?.value
    }

    @Synchronized
    fun findRuleByPackage(packageName: String?): WearableDeviceRule? =
        rules.values.firstOrNull { it.packageName == packageName }

    /**
     * The component whose state tells whether a plugin that shares no user id is switched on.
     */
    fun findComponentName(packageName: String?): ComponentName? {
        val name = findRuleByPackage(packageName)?.enabledCheckingComponentName
        return if (packageName == null || name.isNullOrEmpty()) null else ComponentName(packageName, name)
    }

    /**
     * Plugins that share no user id with the app: the app switches their components on and off
     * through their switch service rather than enabling the package.
     */
    val standalonePackages: List<String>
        @Synchronized get() = rules.values.filter { !it.isSupportSharedUserId }.map { it.packageName }.distinct()
}
