/*
 * Pairs update states with integer codes and converts codes back to states.
 */
package com.samsung.android.app.twatchmanager.update

enum class UpdateStatus(val value: Int) {
    NONE(-1),
    CANCELED(0),
    COMPLETED(1),
    AVAILABLE(2),
    TARGETED(3);

    companion object {
        @JvmStatic
        fun from(value: Int): UpdateStatus {
            // Unknown codes, such as 7, map to NONE.
            return entries.find { it.value == value } ?: NONE
        }
    }
}
