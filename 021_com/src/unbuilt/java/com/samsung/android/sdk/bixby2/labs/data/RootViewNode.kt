/*
 * Names a root view, with an optional node, window type and error.
 */
package com.samsung.android.sdk.bixby2.labs.data

data class RootViewNode(
    val rootViewName: String,
    val viewNodeInfo: ViewNodeInfo? = null,
    val windowType: Int? = null,
    val error: ErrorInfo? = null
)
