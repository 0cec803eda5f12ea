/*
 * Turns resource names built at run time into the app's own string resources through
 * Resources.getIdentifier, which gives 0 for a name that does not exist.
 */
package com.samsung.android.app.twatchmanager.util

import android.content.Context

/**
 * Looks up the app's string resources by name: a name sent by the server (`title_id`), or a key
 * joined with a device category ("pairing_finish" and "watch" name `pairing_finish_watch`).
 */
object ResourceLoader {

    /** The string named [name], or null when there is no such string. */
    @JvmStatic
    fun getStringFromName(context: Context?, name: String?): String? {
        if (context == null || name.isNullOrEmpty()) return null
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id != 0) context.getString(id) else null
    }

    /** The id of the string `<key>_<category>`, or 0 when there is no such string. */
    @JvmStatic
    fun getStringIdWithCategory(context: Context?, key: String?, category: String?): Int {
        if (context == null) return 0
        // Kotlin's string template writes a null key or category as the text null, so the
        // looked-up name then contains null.
        return context.resources.getIdentifier("${key}_$category", "string", context.packageName)
    }
}
