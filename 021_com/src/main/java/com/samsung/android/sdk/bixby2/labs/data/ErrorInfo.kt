/*
 * Holds an error's type and stack-trace text; either may be null.
 */
package com.samsung.android.sdk.bixby2.labs.data

data class ErrorInfo(
    val type: String?,
    val stackTrace: String?
)
