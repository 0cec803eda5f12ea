/*
 * Loads a locale-specific privacy text bundled in the app's assets under privacy_notice/ and
 * returns it as a string. Both public functions choose a file name from the default locale's
 * English display language and country code, log the choice, and pass the path to one shared
 * private reader. The notice files and the policy files differ only by a prefix tag, so the two
 * selection blocks must be changed together.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome.pn

import android.content.Context

import com.samsung.android.app.twatchmanager.log.AppLogger

import java.io.InputStream
import java.util.Locale

object PrivacyNoticeUtils {
    const val TAG = "PrivacyNoticeUtils"

    /**
     * Reads the whole asset with one read call into a buffer sized by available(), then decodes it
     * as UTF-8. A null context leaves the stream null, so the buffer has length zero and the
     * result is an empty string. Any exception while opening or reading is printed and also gives
     * the empty string, so callers never receive null.
     */
    private fun getPrivacyTextFromPath(context: Context?, path: String): String {
        var inputStream: InputStream? = null
        var retString = ""
        val assetManager = context?.assets
        try {
            inputStream = assetManager?.open(path)
            val bytes = ByteArray(inputStream?.available() ?: 0)
            inputStream?.read(bytes)
            retString = String(bytes, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing has its own try block, so a failure here cannot replace text that was
            // already read.
            try {
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return retString
    }

    /**
     * Returns the consent notice for the current locale. The language test uses the English
     * display name, so zh_TW gives "Chinese" with country "TW" and selects the Taiwan file. zh_HK
     * selects the Hong Kong file, and any other Chinese region selects Simplified.
     */
    fun getPrivacyNoticeForChina(context: Context?): String {
        var fileName = ""
        val currentCountry = Locale.getDefault().country
        val currentLanguageUpperCase = Locale.getDefault().country.uppercase()
        val currentLanguage: String = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH)

        when {
            "Chinese".equals(currentLanguage, ignoreCase = true) -> {
                when {
                    "HK".equals(currentLanguageUpperCase, ignoreCase = true) -> {
                        fileName =
                            "[P05][Consent] Galaxy Wearable Privacy Notice P05.05.04 Chinese Traditional_HongKong.txt"
                    }

                    "TW".equals(currentCountry, ignoreCase = true) -> {
                        fileName =
                            "[P05][Consent] Galaxy Wearable Privacy Notice P05.05.04 Chinese Traditional_Taiwan.txt"
                    }

                    else -> {
                        fileName =
                            "[P05][Consent] Galaxy Wearable Privacy Notice P05.05.04 Chinese Simplified.txt"
                    }
                }
            }

            "English".equals(currentLanguage, ignoreCase = true) -> {
                fileName = "[P05][Consent] Galaxy Wearable Privacy Notice P05.05.04 English_UK.txt"
            }

            "Korean".equals(currentLanguage, ignoreCase = true) -> {
                fileName = "[P05][Consent] Galaxy Wearable Privacy Notice P05.05.04 Korean.txt"
            }

            else -> {
                // Any language other than Chinese, English or Korean falls back to the Simplified
                // Chinese file; for example, fr_FR has the display name "French".
                fileName = "[P05][Consent] Galaxy Wearable Privacy Notice P05.05.04 Chinese Simplified.txt"
            }
        }
        AppLogger.i(TAG, "getPrivacyNoticeForChina() return path : $fileName")
        return getPrivacyTextFromPath(context, "privacy_notice/$fileName")
    }

    /**
     * Uses the same selection rules as getPrivacyNoticeForChina, but the file names have no
     * consent tag; the detail screen shows this text in its dialog.
     */
    fun getPrivacyPolicyForChina(context: Context?): String {
        var fileName = ""
        val currentCountry = Locale.getDefault().country
        val currentLanguageUpperCase = Locale.getDefault().country.uppercase()
        val currentLanguage: String = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH)

        when {
            "Chinese".equals(currentLanguage, ignoreCase = true) -> {
                when {
                    "HK".equals(currentLanguageUpperCase, ignoreCase = true) -> {
                        fileName =
                            "[P05] Galaxy Wearable Privacy Notice P05.05.04 Chinese Traditional_HongKong.txt"
                    }

                    "TW".equals(currentCountry, ignoreCase = true) -> {
                        fileName =
                            "[P05] Galaxy Wearable Privacy Notice P05.05.04 Chinese Traditional_Taiwan.txt"
                    }

                    else -> {
                        fileName =
                            "[P05] Galaxy Wearable Privacy Notice P05.05.04 Chinese Simplified.txt"
                    }
                }
            }

            "English".equals(currentLanguage, ignoreCase = true) -> {
                fileName = "[P05] Galaxy Wearable Privacy Notice P05.05.04 English_UK.txt"
            }

            "Korean".equals(currentLanguage, ignoreCase = true) -> {
                fileName = "[P05] Galaxy Wearable Privacy Notice P05.05.04 Korean.txt"
            }

            else -> {
                fileName = "[P05] Galaxy Wearable Privacy Notice P05.05.04 Chinese Simplified.txt"
            }
        }
        AppLogger.i(TAG, "getPrivacyPolicyForChina() return path : $fileName")
        return getPrivacyTextFromPath(context, "privacy_notice/$fileName")
    }
}
