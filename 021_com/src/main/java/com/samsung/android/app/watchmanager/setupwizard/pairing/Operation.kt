/*
 * Names seven pairing UI steps, from pairing start through bonding, transfer and download details,
 * plus NONE.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

/**
 * Operations of the pairing UI.
 */
enum class Operation {
    PAIRING_START,
    PASSKEY_GENERATED,
    SET_PROGRESS_AFTER_START,
    BOND_SUCCESSFUL,
    TRANSFER_PROGRESSING,
    SHOW_DOWNLOAD_DETAILS,
    NONE,
}
