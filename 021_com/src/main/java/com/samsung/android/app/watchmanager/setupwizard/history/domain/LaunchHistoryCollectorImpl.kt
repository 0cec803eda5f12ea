/*
 * Builds summary views of the stored launch history that a LaunchHistoryRepository returns: counts
 * per device category, those categories joined into one string, a set of device addresses, and the
 * raw list. Every property reads the repository again on each access, and nothing is cached.
 * launchedHistoryCategories recomputes the full count map each time. A category comes from
 * matching the device name against RuleRepository rules, and entries that resolve to
 * DeviceType.UNKNOWN are left out.
 */
package com.samsung.android.app.watchmanager.setupwizard.history.domain

import com.samsung.android.app.twatchmanager.rules.RuleRepository
import com.samsung.android.app.twatchmanager.rules.DeviceType

import com.samsung.android.app.watchmanager.setupwizard.history.LaunchHistory

import java.util.HashMap
import java.util.LinkedHashMap
import javax.inject.Inject

class LaunchHistoryCollectorImpl @Inject constructor(
    private val repository: LaunchHistoryRepository
) : LaunchHistoryCollector {

    private val TAG = "LaunchHistoryCollector"

    override val launchedHistoryCountByType: Map<String, Int>
        get() {
            val deviceCategoryMap = HashMap<String, Int>()
            for(history in repository.getLaunchHistories()) {
                // A null device name is looked up as "". A null result from getTypeString (no
                // rule, or an UNKNOWN type) skips counting for that entry.
                getTypeString(history.deviceName ?: "")?.apply { countingDeviceMap(this, deviceCategoryMap) }
            }
            return deviceCategoryMap
        }

    override val launchedHistoryCategories: String
        get() = launchedHistoryCountByType.keys.toList().joinToString("_")

    override val lastLaunchedDeviceSet: Set<String>
        get() {
            val packageNameAddressMap = LinkedHashMap<String, String>().apply {
                for(history in repository.getLaunchHistories()) {
                    // Only the first entry per package name is kept, so repository order decides
                    // which address wins. The !! throws if the package name or the address is
                    // null.
                    if(!containsKey(history.packageName)) {
                        put(history.packageName!!, history.deviceAddress!!)
                    }
                }
            }
            // Two packages with the same address collapse into one set element.
            return packageNameAddressMap.values.toHashSet()
        }

    override val allDeviceHistory: List<LaunchHistory>
        get() = repository.getLaunchHistories()

    //------------------------------------------------------------------------
    /**
     * Private methods
     */

    /** add to the deviceCountMap */
    private fun countingDeviceMap(key: String, deviceCountMap: HashMap<String, Int>) {
        // An absent key is seeded with 0, which the next line turns into 1. An existing count of 2
        // becomes 3.
        val value: Int? = deviceCountMap[key] ?: run {
            deviceCountMap[key] = 0
            deviceCountMap[key]
        }
        deviceCountMap[key] = value?.plus(1) ?: 1
    }

    private fun getTypeString(deviceName: String) =
        (RuleRepository.findRule(deviceName)?.wearableDetailType
            ?: DeviceType.UNKNOWN).takeIf { it != DeviceType.UNKNOWN }?.toCategoryString()?.uppercase()
}
