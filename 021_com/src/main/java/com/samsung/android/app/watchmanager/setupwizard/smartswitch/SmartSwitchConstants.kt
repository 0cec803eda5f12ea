/*
 * Holds the string keys, intent actions and permission name used to exchange backup, restore and
 * new-phone switching data through intents and extras.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch

object SmartSwitchConstants {
    const val SOURCE = "SOURCE"
    const val SECURITY_LEVEL = "SECURITY_LEVEL"
    const val SESSION_KEY = "SESSION_KEY"
    const val REQ_SIZE = "REQ_SIZE"
    const val EXPORT_SESSION_TIME = "EXPORT_SESSION_TIME"
    const val SAVE_PATH = "SAVE_PATH"
    /**
     * The stored value differs from the constant's name, so callers must use this constant rather
     * than spell the name.
     */
    const val SAVE_PATH_FILE = "SAVE_URIS_FILE"
    const val SAVE_PATH_URIS = "SAVE_PATH_URIS"
    /**
     * These two keys are lower camel case, unlike the upper-case keys above, so their exact
     * spelling matters.
     */
    const val JTAG_DOC_URI = "docUri"
    const val JTAG_LIST = "dataList"
    const val RESULT = "RESULT"
    const val ERR_CODE = "ERR_CODE"

    // WS intent action, permission
    const val REQUEST_BACKUP_FROM_SMART_SWITCH =
        "com.samsung.android.intent.action.REQUEST_BACKUP_GALAXY_WEARABLE"
    const val REQUEST_RESTORE_FROM_SMART_SWITCH =
        "com.samsung.android.intent.action.REQUEST_RESTORE_GALAXY_WEARABLE"
    const val RESPONSE_BACKUP_TO_SMART_SWITCH =
        "com.samsung.android.intent.action.RESPONSE_BACKUP_GALAXY_WEARABLE"
    const val RESPONSE_RESTORE_TO_SMART_SWITCH =
        "com.samsung.android.intent.action.RESPONSE_RESTORE_GALAXY_WEARABLE"
    const val WEARABLE_SWITCHING_RESTORED =
        "com.samsung.android.intent.action.WEARABLE_SWITCHING_RESTORED"
    const val SMART_SWITCH_PERMISSION = "com.wssnps.permission.COM_WSSNPS"

    // New Phone Switching
    const val ACTION_FINISH_BACKGROUND_NEW_PHONE_SWITCHING_ON_GW_SIDE =
        "com.samsung.android.watchmanager.ACTION_FINISH_BACKGROUND_NEW_PHONE_SWITCHING_ON_GW_SIDE"
    /**
     * Both new-phone actions use the watchmanager prefix, not the intent.action prefix of the
     * actions above.
     */
    const val ACTION_REQUEST_BACKGROUND_NEW_PHONE_SWITCHING =
        "com.samsung.android.watchmanager.ACTION_REQUEST_BACKGROUND_NEW_PHONE_SWITCHING"

}
