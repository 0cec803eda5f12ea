/*
 * Applies suffix patterns through RegexContactNameNormalizer, and only under the ISO language
 * "fr-FR". PATTERNS is a LinkedHashMap, so the "e" pattern is iterated before the "s" pattern. Its
 * instance initializer builds the combined canNormalize string as a side effect of each
 * createPattern call, and getCanNormalizePattern compiles that string on first use.
 */
package com.belviren.core.internal.contacts.normalizers;

import com.belviren.core.internal.settings.Settings;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Removes the suffixes "e" and "s" from the words of the given contact name, applicable to French.
 **/
public class SuffixNormalizer extends RegexContactNameNormalizer {

    /**
     * Declared before PATTERNS so this null initializer runs before PATTERNS fills the string; in
     * the reverse order the built string would be reset to null.
     */
    private static String canNormalizeStr = null;
    private static Pattern canNormalizePattern = null;

    private static final Map<Pattern, String> PATTERNS = new LinkedHashMap<Pattern, String>() {{
        put(createPattern("e"), "");
        put(createPattern("s"), "");
    }

        private Pattern createPattern(String suffix) {
            if (canNormalizeStr == null) {
                canNormalizeStr = "(" + suffix + ")";
            } else {
                canNormalizeStr = canNormalizeStr + "|((\\b[\\w]+)(" + suffix + ")(\\b\\s?))";
            }

            // Unlike the combined pattern, these per-suffix patterns are case-sensitive. Because
            // [\w]+ needs at least one character before the suffix, a lone word "e" is never
            // matched.
            return Pattern.compile("(\\b[\\w]+)(" + suffix + ")(\\b\\s?)");
        }
    };

    @Override
    public boolean canNormalize(String name) {
        boolean result = false;

        try {
            if (!Settings.getISOLanguage().equals("fr-FR")) {
                return result;
            }
        } catch (NullPointerException e) {
            return result;
        }

        result = super.canNormalize(name);
        return result;
    }

    @Override
    protected Map<Pattern, String> getPatterns() {
        return PATTERNS;
    }

    @Override
    protected String replaceMatcherValue(Matcher matcher, String replacementValue) {
        // Keeps the stem group and the trailing boundary-and-space group and replaces only the
        // suffix. For example, the "e" pattern with an empty replacement turns "Louise Marie" into
        // "Louis Mari".
        return matcher.replaceAll("$1" + replacementValue + "$3");
    }

    @Override
    protected Pattern getCanNormalizePattern() {
        if (canNormalizePattern == null) {
            canNormalizePattern = Pattern.compile(canNormalizeStr, Pattern.CASE_INSENSITIVE);
        }

        return canNormalizePattern;
    }
}
