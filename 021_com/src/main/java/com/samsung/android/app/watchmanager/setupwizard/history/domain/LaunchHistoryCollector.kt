package com.samsung.android.app.watchmanager.setupwizard.history.domain

import com.samsung.android.app.watchmanager.setupwizard.history.LaunchHistory

/*
    Queries for collecting launch history data
 */
interface LaunchHistoryCollector {

    // The number of deviceType history
    val launchedHistoryCountByType: Map<String, Int>

    // return the category string list joined
    val launchedHistoryCategories: String

    /**
     * One address per package name, taken from the first history entry seen for that package.
     */
    val lastLaunchedDeviceSet: Set<String>

    // All of history
    val allDeviceHistory: List<LaunchHistory>
}
