/*
 * Holds a fixed set of recognition languages, each pairing a four-letter code with a display name.
 * It also provides helpers that build a model file name from a language code, a quality and a
 * rate, and that read the language, quality and rate groups from a caller's matcher. ALL_LANGUAGES
 * lists every constant in declaration order. The regex used with the matcher helpers must put
 * those parts in groups 2, 3 and 4.
 */
package com.ixnotec.dragon.toolkit.elvis;

import java.util.regex.Matcher;

/**
 * <p>Provides language data for the Elvis engine.
 */
class ElvisLanguages {

    /**
     * The supported languages, each with its language code and display name.
     */
    public static final ElvisLanguage CANTONESE_TRADITIONAL = new ElvisLanguage("zhhk", "Cantonese Traditional");
    public static final ElvisLanguage EUROPEAN_FRENCH = new ElvisLanguage("frfr", "European French");
    public static final ElvisLanguage FINNISH = new ElvisLanguage("fifi", "Finnish");
    public static final ElvisLanguage BRITISH_ENGLISH = new ElvisLanguage("engb", "British English");
    public static final ElvisLanguage AUSTRALIAN_ENGLISH = new ElvisLanguage("enau", "Australian English");
    public static final ElvisLanguage TURKISH = new ElvisLanguage("trtr", "Turkish");
    public static final ElvisLanguage JAPANESE = new ElvisLanguage("jajp", "Japanese");
    public static final ElvisLanguage LATIN_AMERICAN_SPANISH = new ElvisLanguage("esmx", "Latin American Spanish");
    public static final ElvisLanguage SWEDISH = new ElvisLanguage("svse", "Swedish");
    public static final ElvisLanguage RUSSIAN = new ElvisLanguage("ruru", "Russian");
    public static final ElvisLanguage EUROPEAN_PORTUGUESE = new ElvisLanguage("ptpt", "European Portuguese");
    public static final ElvisLanguage POLISH = new ElvisLanguage("plpl", "Polish");
    public static final ElvisLanguage GERMAN = new ElvisLanguage("dede", "German");
    public static final ElvisLanguage CANTONESE_ENGLISH_TRADITIONAL = new ElvisLanguage("zehk", "Cantonese/English Traditional");
    public static final ElvisLanguage DUTCH = new ElvisLanguage("nlnl", "Dutch");
    public static final ElvisLanguage MANDARIN_TRADITIONAL = new ElvisLanguage("zhtw", "Mandarin Traditional");
    public static final ElvisLanguage MANDARIN_ENGLISH_TRADITIONAL = new ElvisLanguage("zetw", "Mandarin/English Traditional");
    public static final ElvisLanguage CANADIAN_FRENCH = new ElvisLanguage("frca", "Canadian French");
    public static final ElvisLanguage US_SPANISH = new ElvisLanguage("esus", "US Spanish");
    public static final ElvisLanguage UNITED_STATES_ENGLISH = new ElvisLanguage("enus", "United States English");
    public static final ElvisLanguage EUROPEAN_SPANISH = new ElvisLanguage("eses", "European Spanish");
    public static final ElvisLanguage BRAZILIAN_PORTUGUESE = new ElvisLanguage("ptbr", "Brazilian Portuguese");
    public static final ElvisLanguage UKRAINIAN = new ElvisLanguage("ukua", "Ukrainian");
    public static final ElvisLanguage CANTONESE_SIMPLIFIED = new ElvisLanguage("zhct", "Cantonese Simplified");
    public static final ElvisLanguage DANISH = new ElvisLanguage("dadk", "Danish");
    public static final ElvisLanguage NORWEGIAN = new ElvisLanguage("nono", "Norwegian");
    public static final ElvisLanguage ITALIAN = new ElvisLanguage("itit", "Italian");
    public static final ElvisLanguage MANDARIN_ENGLISH_SIMPLIFIED = new ElvisLanguage("zecn", "Mandarin/English Simplified");
    public static final ElvisLanguage CANTONESE_ENGLISH_SIMPLIFIED = new ElvisLanguage("zect", "Cantonese/English Simplified");
    public static final ElvisLanguage GREEK = new ElvisLanguage("elgr", "Greek");
    public static final ElvisLanguage KOREAN = new ElvisLanguage("kokr", "Korean");

    /**
     * Static fields initialise in textual order, so this array must stay below the constants or it
     * would fill with nulls; it holds all 31 of them.
     */
    public static final ElvisLanguage[] ALL_LANGUAGES = {
            CANTONESE_TRADITIONAL, EUROPEAN_FRENCH, FINNISH, BRITISH_ENGLISH,
            AUSTRALIAN_ENGLISH, TURKISH, JAPANESE, LATIN_AMERICAN_SPANISH,
            SWEDISH, RUSSIAN, EUROPEAN_PORTUGUESE, POLISH,
            GERMAN, CANTONESE_ENGLISH_TRADITIONAL, DUTCH, MANDARIN_TRADITIONAL,
            MANDARIN_ENGLISH_TRADITIONAL, CANADIAN_FRENCH, US_SPANISH, UNITED_STATES_ENGLISH, 
            EUROPEAN_SPANISH, BRAZILIAN_PORTUGUESE, UKRAINIAN, CANTONESE_SIMPLIFIED, 
            DANISH, NORWEGIAN, ITALIAN, MANDARIN_ENGLISH_SIMPLIFIED,
            CANTONESE_ENGLISH_SIMPLIFIED, GREEK, KOREAN
        };

    /**
     * Fills the template's placeholders one after another; the type is always lvr, and the rate is
     * inserted as the given number followed by k, with no unit conversion.
     */
    static String buildModelFileName(String fileRateIdentifier, String quality, int originalAudioSampleRate) {

        // Example: buildModelFileName("enus", "med", 16) yields lvr_enus_med_16k.bin; a null
        // language or quality makes String.replace throw a NullPointerException.
        String filename = "~type~_~language~_~quality~_~rate_khz~k.bin".replace("~type~", "lvr").replace("~language~", fileRateIdentifier).replace("~quality~", quality).replace("~rate_khz~", String.valueOf(originalAudioSampleRate));

        return filename;
    }

    /**
     * The matcher must already have matched, or group throws IllegalStateException; its pattern
     * needs at least four groups, with the language code in group 2.
     */
    static String getLanguageGroup(final Matcher modelNameMatcher) {
        return modelNameMatcher.group(2);
    }
    
    /**
     * Reads group 3 of the same matcher, with the same preconditions as getLanguageGroup.
     */
    static String getQualityGroup(final Matcher modelNameMatcher) {
        return modelNameMatcher.group(3);
    }
    
    /**
     * Returns group 4 as text, or null if that group took no part in the match; callers that parse
     * it as a number need the pattern to capture digits only.
     */
    static String getRateGroup(final Matcher modelNameMatcher) {
        return modelNameMatcher.group(4);
    }
}
