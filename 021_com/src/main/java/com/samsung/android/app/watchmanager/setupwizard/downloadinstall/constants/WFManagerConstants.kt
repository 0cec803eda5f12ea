/*
 * Holds the fixed strings for the watch face plugin flow: the plugin package name, action strings
 * built on one shared prefix, an intent extra key, and a preferences file name with the two keys
 * stored in it.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.constants

object WFManagerConstants {
    const val PACKAGE_NAME = "com.samsung.wearable.watchfaceplugin"

    object Intent {
        const val DEFAULT_INTENTS_PATH = "com.samsung.android.app.watchmanager.watchfaceexperience"
        /**
         * Expands to the prefix followed by ".finish_activity"; a template of const values is
         * still a compile-time constant.
         */
        const val FINISH_ACTIVITY = "$DEFAULT_INTENTS_PATH.finish_activity"
        const val ON_BACK_PRESS_ACTIVITY = "$DEFAULT_INTENTS_PATH.on_back_press_activity"
    }

    const val EXTRA_REQUEST_APP_PACKAGE_NAME = "request_app_package_name"

    // preferences
    const val PREF_NAME = "watch_face_experience_pref"

    const val BADGE_AVAILABLE = "badge_available"
    const val PREV_UPDATE_TIME = "watch_face_experience_prev_updated_time"

}
