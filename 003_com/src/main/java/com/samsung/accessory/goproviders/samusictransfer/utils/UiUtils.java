/*
 * Replaces a null or literal "<unknown>" value with the localized unknown string in angle
 * brackets; any other value passes through unchanged.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;

import com.samsung.accessory.goproviders.R;

public class UiUtils {
    public static String transUnknownString(final Context context, final String src) {
        return src == null || "<unknown>".equals(src) ? "<" + context.getResources().getString(R.string.unknown) + ">" : src;
    }
}
