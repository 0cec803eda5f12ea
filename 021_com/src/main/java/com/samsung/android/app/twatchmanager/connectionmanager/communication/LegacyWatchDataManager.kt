/*
 * Watch data manager whose initial message is a single raw RESET_VALUE byte, written straight to
 * the characteristic without TLV framing, chunking or encryption; it needs no teardown.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.communication

import com.samsung.android.app.twatchmanager.connectionmanager.communication.endian.BigEndianConvertor

class LegacyWatchDataManager : BLEDataManager() {
    override fun destroyCallback() {

    }

    override fun sendInitialData() {
        sendData(byteArrayOf(RESET_VALUE))
    }

    companion object {
        const val RESET_VALUE : Byte = 0x01
        private const val TAG = "LegacyWatchDataManager"
    }

    init {
        endianConvertor = BigEndianConvertor()
    }
}
