/*
 * Message codes for plugin requests in the 100s; each response code adds 100 to its request code.
 */
package com.samsung.android.app.twatchmanager.packagecontroller

@Suppress("unused")
object PluginMessage {
    const val STATUS_REQ = 100
    const val ENABLE_REQ = 101
    const val DISABLE_REQ = 102
    const val STATUS_RESP = 200
    const val ENABLE_RESP = 201
    const val DISABLE_RESP = 202
}
