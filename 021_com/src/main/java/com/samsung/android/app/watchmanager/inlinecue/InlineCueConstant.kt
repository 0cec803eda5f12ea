/*
 * Defines the inline cue card types, each carrying a display name, a priority and a preference
 * key.
 */
package com.samsung.android.app.watchmanager.inlinecue

object InlineCueConstant {
    enum class CardType(val cardName: String, val priority: Int, val preferenceKey: String) {
        BUDS_EOS_CARD("buds_eos_card", 0, "buds_guide_to_go_to_bt_setting")
    }
}
