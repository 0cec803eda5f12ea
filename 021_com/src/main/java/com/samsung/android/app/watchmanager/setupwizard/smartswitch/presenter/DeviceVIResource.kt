/*
 * Bundles a Position, an optional default drawable and a viPath string.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch.presenter

import android.graphics.drawable.Drawable

data class DeviceVIResource(
    val position: Position,
    val defaultImage: Drawable?,
    val viPath: String
)
