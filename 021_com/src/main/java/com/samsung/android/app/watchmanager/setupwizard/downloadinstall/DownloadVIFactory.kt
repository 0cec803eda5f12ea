/*
 * Picks the download animation for a watch from its downloadVIType and the phone's Android
 * version, and returns null when the context or the device is missing.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import android.content.Context
import android.os.Build

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.uifor8.OneUI8DownloadVI

import device.DownloadVIType
import com.samsung.android.app.twatchmanager.log.AppLogger

class DownloadVIFactory(val mContext: Context?, var mListener: DownloadVIBase.IListener) {
    private val TAG = "DownloadVIFactory"

    fun createVIForDevice(device: WearableDevice?): DownloadVIBase? {
        AppLogger.i(TAG, "createVIForDevice", "device : $device")
        var animObj: DownloadVIBase? = null
        // A null result means no animation, so callers must handle it.
        if (mContext == null || device == null) {
            AppLogger.w(TAG, "createVIForDevice", "NULL. SKIP.")
            return null
        }
        val vi3Type = device.downloadVIType
        // VI_TYPE_ONEUI uses OneUI8DownloadVI on API 33 (TIRAMISU) or later and
        // NewParticleDownloadVI below that; VI_TYPE_PARTICLE always gets NewParticleDownloadVI,
        // and every other type falls back to DefaultDownloadVI.
        when (vi3Type) {
            DownloadVIType.VI_TYPE_ONEUI -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    animObj = OneUI8DownloadVI(mContext, mListener)
                } else { // old design
                    animObj = NewParticleDownloadVI(mContext, mListener)
                }
            }
            DownloadVIType.VI_TYPE_PARTICLE -> animObj = NewParticleDownloadVI(mContext, mListener)
            else -> animObj = DefaultDownloadVI(mContext, mListener)
        }
        return animObj
    }
}
