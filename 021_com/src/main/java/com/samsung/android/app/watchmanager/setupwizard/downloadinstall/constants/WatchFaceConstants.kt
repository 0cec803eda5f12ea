/*
 * Holds the string constants for the watch face experience flow: action strings built from one
 * shared prefix, the plugin package name, and the private preference file and key that store a
 * last-update timestamp.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.constants

object WatchFaceConstants {

    object Intent {
        const val DEFAULT_INTENTS_PATH = "com.samsung.android.app.watchmanager.watchfaceexperience"
        /**
         * Each action string is the prefix, a dot and a fixed suffix.
         */
        const val FINISH_ACTIVITY = "$DEFAULT_INTENTS_PATH.finish_activity"
        const val ON_BACK_PRESS_ACTIVITY = "$DEFAULT_INTENTS_PATH.on_back_press_activity"
    }

    const val WATCHFACE_EXP_PKG_NAME = "com.samsung.wearable.watchfaceplugin"
    const val WATCH_FACE_EXPERIENCE_PREF = "watch_face_experience_pref"
    const val WATCH_FACE_EXPERIENCE_PREV_UPDATED_TIME = "watch_face_experience_prev_updated_time"

    const val EXTRA_REQUEST_APP_PACKAGE_NAME = "request_app_package_name"
}
