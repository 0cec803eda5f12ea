/*
 * Holds the key strings used to pass removal lists in WorkManager input data.
 */
package com.samsung.android.app.watchmanager.setupwizard.remove

class RemoveConst {
    companion object {
        const val EXTRA_REMOVE_DEVICE_LIST = "remove_device_list"
        const val EXTRA_REMOVE_PACKAGE_LIST = "remove_package_list"
    }
}
