/*
 * Placement values carried by DeviceVIResource.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch.presenter

enum class Position {
    LEFT,
    RIGHT,
    CENTER
}
