/*
 * Declares storage for launch history entries: adding from a WearableDevice, lookup and removal by
 * device address, the latest entry, a count, and lists limited by count or filtered by DeviceType.
 * Both domain implementations read their history through it.
 */
package com.samsung.android.app.watchmanager.setupwizard.history.domain

import com.samsung.android.app.twatchmanager.rules.DeviceType

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.watchmanager.setupwizard.history.LaunchHistory

interface LaunchHistoryRepository {

    fun addLaunchHistory(wearableDevice: WearableDevice)

    fun removeLaunchHistory(deviceAddress: String?)

    fun getLaunchHistory(deviceAddress: String?): LaunchHistory?

    val lastLaunchHistory: LaunchHistory?

    val historyCount: Int

    /**
     * @param limitCount 가져올 기록의 최대 개수 (기본값 0)
     * @return 실행 기록 목록
     */
    fun getLaunchHistories(limitCount: Int = 0): List<LaunchHistory>

    fun getLaunchHistoriesByType(deviceType: DeviceType?): List<LaunchHistory>
}
