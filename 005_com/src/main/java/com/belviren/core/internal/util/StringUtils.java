package com.belviren.core.internal.util;

/**
 * Text checks of the voice core.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, empty or only white space.
     */
    public static boolean isNullOrWhiteSpace(String text) {
        return text == null || text.trim().length() == 0;
    }
}
