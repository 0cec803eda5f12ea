/*
 * Describes one inline cue card: its type, icon resource, texts and a lambda that decides whether
 * the card may be shown.
 */
package com.samsung.android.app.watchmanager.inlinecue.data

import com.samsung.android.app.watchmanager.inlinecue.InlineCueConstant

data class CardData(
        val cardType: InlineCueConstant.CardType,
        val icon: Int,
        val title: String,
        val description: String,
        val buttonText: String,
        val canShow: () -> Boolean,
)
