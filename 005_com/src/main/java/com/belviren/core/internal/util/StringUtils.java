/*
 * Static text helpers: a blank check, upper-casing of the first letter, and literal token
 * substitution.
 */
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
        // trim strips only characters up to U+0020, so a non-breaking space counts as text.
        return text == null || text.trim().length() == 0;
    }

    public static String capitalize(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Replaces each "{name}" token of the text by its value.
     */
    public static String replaceTokens(String text, java.util.Map<String, String> replacements) {
        String result = text;
        for (java.util.Map.Entry<String, String> entry : replacements.entrySet()) {
            // Replacement is literal, not regex, and covers every occurrence: "Hi {name}" with
            // name mapped to "Ann" gives "Hi Ann". A null value is written as "null".
            result = result.replace("{" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        return result;
    }
}
