/*
 * Queries that tell which kind of connection request a launch carries, valid only after init has
 * run.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.domain

interface ConnectionRequestChecker {
    fun init()
    fun isDisconnectionNotification(): Boolean
    fun isEasyPairing(): Boolean
    fun isExternalApp(): Boolean
    fun isNFC(): Boolean
    fun isReConnectionAfterProcessKill(): Boolean
    fun isStub(): Boolean
    fun isSwitching(): Boolean
}
