/*
 * Holds the shared keys, intent actions, extras and enums for background update checks. The
 * setting and extra keys name values stored in the settings DB or passed in intents and work data.
 * AutoUpdateOption maps the stored numeric setting to a choice. Type names the kind of check, and
 * its enum name is used as a string key elsewhere, so fromString must be able to read it back.
 */
package com.samsung.android.app.twatchmanager.update.background

class BackgroundUpdateConst {
    companion object {
        const val AUTO_UPDATE_SETTING_OPTION = "auto_update_option"
        const val LAST_UPDATE_DOWNLOAD_START_TIME = "last_update_download_start_time"
        const val PREF_KEY_CRITICAL_UPDATE_PACKAGES = "critical_update_packages"

        const val ACTION_APP_LAUNCH_UPDATE_CHECK = "com.samsung.uhm.action.ACTION_APP_LAUNCH_UPDATE_CHECK"
        const val ACTION_BACKGROUND_UPDATE_CHECK = "com.samsung.uhm.action.ACTION_BACKGROUND_UPDATE_CHECK"

        const val EXTRA_BACKGROUND_UPDATE_TYPE = "background_update_type"
        const val EXTRA_REQUEST_PACKAGE_NAME = "request_package_name"
        const val EXTRA_REQUEST_CRITICAL_UPDATE_PACKAGES = "extra_update_request_package_list"
        const val EXTRA_DEVICE_ADDRESS = "device_address"

        const val BACKGROUND_UPDATE_CHECK_PENDING_INTENT_ID = 7001

        const val ACTION_EXTERNAL_UPDATE_REQUEST =
            "com.samsung.android.app.watchmanager.action.PLUGIN_UPDATE_INFO_REQUEST"
        const val ACTION_EXTERNAL_UPDATE_RESPONSE =
            "com.samsung.android.app.watchmanager.action.PLUGIN_UPDATE_INFO_RESPONSE"
        const val ACTION_CHECK_SUPPORT_BACKGROUND_UPDATE =
            "com.samsung.android.watchmanager.ACTION_CHECK_SUPPORT_BACKGROUND_UPDATE"
        const val ACTION_RESPONSE_SUPPORT_BACKGROUND_UPDATE =
            "com.samsung.android.watchmanager.ACTION_RESPONSE_SUPPORT_BACKGROUND_UPDATE"
        const val ACTION_BACKGROUND_UPDATE_COMPLETED =
            "com.samsung.android.watchmanager.ACTION_BACKGROUND_UPDATE_COMPLETED"

        const val FOREGROUND_UPDATE_CHECK_DELAY = 3 * 1000L // 3 secs
    }


    /**
     * Each option carries a fixed numeric id. The id, not the ordinal, is what fromId accepts, so
     * reordering the entries does not change how stored values map.
     */
    enum class AutoUpdateOption(val id: Int) {
        NEVER(1001),
        WIFI_ONLY(1002),
        WIFI_OR_DATA(1003);

        companion object {
            /**
             * The ids are matched by hand rather than through the id property, so a new entry also
             * needs a new branch here. Any unknown id, e.g. 1004, gives null.
             */
            fun fromId(id: Int): AutoUpdateOption? {
                return when (id) {
                    1001 -> NEVER
                    1002 -> WIFI_ONLY
                    1003 -> WIFI_OR_DATA
                    else -> null
                }
            }
        }
    }

    enum class Type {
        REGULAR_BACKGROUND_UPDATE,

        CRITICAL_UPDATE_ALL_ONLY_ONCE,

        CRITICAL_UPDATE_ONLY_SERVER_TARGET,

        WATCH_FOTA_REQUEST_CRITICAL_UPDATE;

        /**
         * Only the two CRITICAL_UPDATE_* types count. REGULAR_BACKGROUND_UPDATE and
         * WATCH_FOTA_REQUEST_CRITICAL_UPDATE both return false.
         */
        fun isCriticalUpdate() = ((this == CRITICAL_UPDATE_ONLY_SERVER_TARGET)
                || (this == CRITICAL_UPDATE_ALL_ONLY_ONCE))

        companion object {
            @JvmStatic
            fun fromString(typeString: String?): Type? {
                // valueOf needs the exact, case-sensitive enum name: "REGULAR_BACKGROUND_UPDATE"
                // parses, but "regular_background_update" throws. The throw is caught, printed and
                // turned into null, and null input returns null without throwing.
                return try {
                    if (typeString != null) {
                        valueOf(typeString)
                    }
                    else {
                        null
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
    }
}
