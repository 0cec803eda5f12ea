/*
 * Decides whether the app may use the network: true at once when the platform check says the phone
 * is not that market's model, otherwise the stored consent.
 */
package com.samsung.android.app.watchmanager.setupwizard

import android.content.Context
import com.samsung.android.app.global.utils.PlatformUtils

/**
 * The user's consent to the app's use of the network. Only phones made for the Chinese market ask
 * for it; elsewhere it is given. The consent is kept in the preference [PREF_NAME] under
 * [KEY_ACCEPTED].
 */
object NetworkUsageManager {
    const val PREF_NAME = "network_usage"
    const val KEY_ACCEPTED = "network_usage_agreement_accepted"

    @JvmStatic
    fun isAcceptedNetworkAgreement(context: Context): Boolean {
        if (!PlatformUtils.isSamsungChinaModel()) {
            return true
        }
        // An absent key reads as false, so consent must be saved first.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ACCEPTED, false)
    }
}
