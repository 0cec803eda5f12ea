package com.samsung.android.app.watchmanager.setupwizard;

/**
 * - Contains features flags used to handle various functions of setup-wizard
 */
public enum EntryFlag {
    // should be right after scanning from qr-code scanner
    FROM_QR_SCANNER,

    // should be right after launching from plugin
    FROM_PLUGIN,

    // should be right after from connection lost notification
    FROM_DISCONNECTION_NOTIFICATION,

    // This app is launched from a shortcut menu
    FROM_SHORTCUT,

    // This app is running from stub module
    FROM_WM_STUB,

    // This flag indicates whether it's paring request coming from NFC
    FROM_NFC,

    // entry from galaxy store
    FROM_GALAXY_STORE,

    // This app is launched from a third-party application
    FROM_EXTERNAL_APP,

    // get switching flag from the launch intent
    FOR_SWITCHING,

    // get update request flag
    FOR_UPDATE_REQUEST,

    // for auto switch
    FOR_AUTO_SWITCH,

    // get whether it can flow preload permission page
    SHOW_PRELOAD_PERMISSION,

    // get whether it can flow GW permission page
    SHOW_GW_PERMISSON,

    // get whether it can flow to auto ui device list
    SHOW_DEVICE_LIST,

    // get whether it can flow to device manage page
    SHOW_MANAGE_DEVICE,

    // should be right after this app is launched for update noti setting
    SHOW_UPDATE_SETTING
}
