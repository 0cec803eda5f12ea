/*
 * Strips French articles and prepositions from contact names through RegexContactNameNormalizer,
 * and only while the ISO language setting is "fr-FR". Building the static PATTERNS map calls
 * createPattern once per word. Each call returns that word's own pattern and also appends an
 * alternative to a shared combined string, which getCanNormalizePattern compiles on first use and
 * then reuses.
 */
package com.belviren.core.internal.contacts.normalizers;

import com.belviren.core.internal.settings.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ArticlePrepositionNormalizer extends RegexContactNameNormalizer {
    /**
     * These fields are declared before PATTERNS so that their null initializers run first; if they
     * came after it, they would wipe the combined string that PATTERNS had just built.
     */
    private static StringBuilder canNormalizeStr = null;
    private static Pattern canNormalizePattern = null;

    /** Each pattern added here is also appended to the combined pattern used by canNormalize. */
    private static final Map<Pattern, String> PATTERNS = new HashMap<Pattern, String>() {{
        put(createPattern("mon"), "");
        put(createPattern("ma"), "");
        put(createPattern("la"), "");
        put(createPattern("el"), "");
        put(createPattern("de"), "");
        put(createPattern("en"), "");
        put(createPattern("lea"), "");
        put(createPattern("les"), "");
        put(createPattern("le"), "");
        put(createPattern("au"), "");
        put(createPattern("d'"), "");
        put(createPattern("l'"), "");
    }};

    @Override
    public boolean canNormalize(String name) {
        boolean result = false;

        // A NullPointerException while reading the language, for example from a null setting, is
        // treated as "not French" and yields false.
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

    private static Pattern createPattern(String s){
        if(canNormalizeStr == null){
            canNormalizeStr = new StringBuilder("(").append(s).append(")");
        } else {
            canNormalizeStr = canNormalizeStr.append("|").append("(\\b").append(s).append("\\b\\s?)");
        }
        // Each word pattern is case-insensitive and matches the whole word plus at most one
        // following whitespace. With "de", the text "de la Cruz" matches "de ", and the empty
        // replacement value goes with that match. The word boundaries keep "de" from matching
        // inside "Denis".
        return Pattern.compile("\\b" + s + "\\b\\s?", Pattern.CASE_INSENSITIVE);
    }

    @Override
    protected Map<Pattern, String> getPatterns() {
        return PATTERNS;
    }

    @Override
    protected Pattern getCanNormalizePattern() {
        if (canNormalizePattern == null) {
            canNormalizePattern = Pattern.compile(canNormalizeStr.toString(), Pattern.CASE_INSENSITIVE);
        }

        return canNormalizePattern;
    }

}
