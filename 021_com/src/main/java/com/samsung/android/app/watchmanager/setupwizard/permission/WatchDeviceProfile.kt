/*
 * Sets the watch device profile on a companion association request builder, and only on API 31 and
 * above; on older releases the builder is passed through unchanged.
 */
package com.samsung.android.app.watchmanager.setupwizard.permission

import android.companion.AssociationRequest
import android.os.Build

/**
 * Readies the companion device association request of the unified permission step: the device is
 * associated as a watch, the profile under which the system grants the watch's permissions at once.
 */
object WatchDeviceProfile {
    @JvmStatic
    fun configureRequest(request: AssociationRequest.Builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            request.setDeviceProfile(AssociationRequest.DEVICE_PROFILE_WATCH)
        }
    }
}
