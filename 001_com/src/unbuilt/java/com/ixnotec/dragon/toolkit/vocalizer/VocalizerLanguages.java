/*
 * Holds the fixed set of language objects, each built once when the class is first initialised and
 * then shared as a static constant. Each constant takes a name, a display text, and two parallel
 * arrays: the voice names and their display texts. All forty-two constants are gathered, in
 * declaration order, into one array that createFromJSON searches. That array reads the constants
 * during the same static initialisation, so it only works because it is declared after all of
 * them.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * Static catalog of every language that createFromJSON can resolve. Each constructor call below
 * builds that language's voices, and those voices point back to it.
 */
class VocalizerLanguages {

    /**
     * Arguments are the language name, the display text returned by toString, the lowercase voice
     * names, and their display texts in the same order. The two voice arrays must be the same
     * length, so "magnus" pairs with "Magnus" and "sara" with "Sara".
     */
    public static final VocalizerLanguage DANISH = new VocalizerLanguage("dad", "Danish", new String[]{"magnus", "sara"}, new String[]{"Magnus", "Sara"});
    /**
     * NORWEGIAN follows the same two-voice shape as DANISH, so voices[0] is "henrik" and voices[1]
     * is "nora", with "Henrik" and "Nora" at the same indices of the display array.
     */
    public static final VocalizerLanguage NORWEGIAN = new VocalizerLanguage("non", "Norwegian", new String[]{"henrik", "nora"}, new String[]{"Henrik", "Nora"});
    /**
     * Each display text is its lowercase voice name with only the first letter raised, so "kyoko"
     * becomes "Kyoko" and "otoya" becomes "Otoya".
     */
    public static final VocalizerLanguage JAPANESE = new VocalizerLanguage("jpj", "Japanese", new String[]{"kyoko", "otoya"}, new String[]{"Kyoko", "Otoya"});

    /**
     * Single-voice languages still pass arrays, each with one element, so voices.length is 1 and
     * voices[0] is "tarik". The name and display arrays must both hold exactly one entry.
     */
    public static final VocalizerLanguage ARABIC = new VocalizerLanguage("arw", "Arabic", new String[]{"tarik"}, new String[]{"Tarik"});
    /**
     * Hyphenated voice names keep the hyphen, and only the leading letter is capitalised. So
     * "mei-jia" pairs with "Mei-jia", not "Mei-Jia".
     */
    public static final VocalizerLanguage MANDARIN_TRADITIONAL = new VocalizerLanguage("mnt", "Mandarin Traditional", new String[]{"mei-jia"}, new String[]{"Mei-jia"});
    /**
     * The same hyphen rule holds here: "sin-ji" pairs with "Sin-ji", and the text after the hyphen
     * stays lowercase.
     */
    public static final VocalizerLanguage CANTONESE_TRADITIONAL = new VocalizerLanguage("cah", "Cantonese Traditional", new String[]{"sin-ji"}, new String[]{"Sin-ji"});
    public static final VocalizerLanguage HUNGARIAN = new VocalizerLanguage("huh", "Hungarian", new String[]{"mariska"}, new String[]{"Mariska"});
    public static final VocalizerLanguage SOUTH_AFRICAN_ENGLISH = new VocalizerLanguage("ens", "South African English", new String[]{"fiona"}, new String[]{"Fiona"});
    public static final VocalizerLanguage POLISH = new VocalizerLanguage("plp", "Polish", new String[]{"ewa"}, new String[]{"Ewa"});
    /**
     * The two arrays pair by index, not by search. Index 0 links "felipe" to "Felipe" and index 1
     * links "luciana" to "Luciana", so reordering one array without the other mismatches them.
     */
    public static final VocalizerLanguage BRAZILIAN_PORTUGUESE = new VocalizerLanguage("ptb", "Brazilian Portuguese", new String[]{"felipe", "luciana"}, new String[]{"Felipe", "Luciana"});
    public static final VocalizerLanguage COLOMBIAN_SPANISH = new VocalizerLanguage("spc", "Colombian Spanish", new String[]{"carlos"}, new String[]{"Carlos"});
    /**
     * Four Spanish constants coexist: "spc", "spm", "spe" and "spa". Their names all differ, which
     * the name-only equality and first-match lookup rely on.
     */
    public static final VocalizerLanguage LATIN_AMERICAN_SPANISH = new VocalizerLanguage("spm", "Latin American Spanish", new String[]{"juan", "paulina"}, new String[]{"Juan", "Paulina"});
    /**
     * Voices keep the array order, so here voices[0] is "anna" and voices.length is 3.
     */
    public static final VocalizerLanguage GERMAN = new VocalizerLanguage("ged", "German", new String[]{"anna", "yannick", "petra"}, new String[]{"Anna", "Yannick", "Petra"});
    /**
     * No voice name appears under two languages anywhere in this catalog. For example, "milena"
     * and "yuri" occur only here.
     */
    public static final VocalizerLanguage RUSSIAN = new VocalizerLanguage("rur", "Russian", new String[]{"milena", "yuri"}, new String[]{"Milena", "Yuri"});
    public static final VocalizerLanguage CZECH = new VocalizerLanguage("czc", "Czech", new String[]{"iveta", "zuzana"}, new String[]{"Iveta", "Zuzana"});
    public static final VocalizerLanguage ROMANIAN = new VocalizerLanguage("ror", "Romanian", new String[]{"ioana"}, new String[]{"Ioana"});
    /**
     * "tian-tian" becomes "Tian-tian": only the very first character is raised, even though the
     * second part repeats the first.
     */
    public static final VocalizerLanguage MANDARIN_SIMPLIFIED = new VocalizerLanguage("mnc", "Mandarin Simplified", new String[]{"tian-tian"}, new String[]{"Tian-tian"});
    public static final VocalizerLanguage EUROPEAN_SPANISH = new VocalizerLanguage("spe", "European Spanish", new String[]{"jorge", "monica"}, new String[]{"Jorge", "Monica"});
    public static final VocalizerLanguage EUROPEAN_FRENCH = new VocalizerLanguage("frf", "European French", new String[]{"audrey", "thomas"}, new String[]{"Audrey", "Thomas"});
    public static final VocalizerLanguage CANADIAN_FRENCH = new VocalizerLanguage("frc", "Canadian French", new String[]{"amelie", "nicolas"}, new String[]{"Amelie", "Nicolas"});
    /**
     * Two-voice constants like this one give voices.length 2, with "karen" at index 0 and "lee" at
     * index 1.
     */
    public static final VocalizerLanguage AUSTRALIAN_ENGLISH = new VocalizerLanguage("ena", "Australian English", new String[]{"karen", "lee"}, new String[]{"Karen", "Lee"});
    public static final VocalizerLanguage KOREAN = new VocalizerLanguage("kok", "Korean", new String[]{"sora"}, new String[]{"Sora"});
    public static final VocalizerLanguage SLOVAK = new VocalizerLanguage("sks", "Slovak", new String[]{"laura"}, new String[]{"Laura"});
    public static final VocalizerLanguage IRISH_ENGLISH = new VocalizerLanguage("ene", "Irish English", new String[]{"moira"}, new String[]{"Moira"});
    public static final VocalizerLanguage DUTCH = new VocalizerLanguage("dun", "Dutch", new String[]{"claire", "xander"}, new String[]{"Claire", "Xander"});
    /**
     * Six English variants use six distinct names: "ens", "ena", "ene", "eng", "enu" and "enz".
     * None of them collides with another during lookup.
     */
    public static final VocalizerLanguage BRITISH_ENGLISH = new VocalizerLanguage("eng", "British English", new String[]{"daniel", "serena"}, new String[]{"Daniel", "Serena"});
    public static final VocalizerLanguage BELGIAN_DUTCH = new VocalizerLanguage("dub", "Belgian Dutch", new String[]{"ellen"}, new String[]{"Ellen"});
    /**
     * ITALIAN is one of the two four-voice languages, alongside UNITED_STATES_ENGLISH. Here
     * voices[2] is "luca", and its display text at index 2 is "Luca".
     */
    public static final VocalizerLanguage ITALIAN = new VocalizerLanguage("iti", "Italian", new String[]{"alice", "federica", "luca", "paola"}, new String[]{"Alice", "Federica", "Luca", "Paola"});
    public static final VocalizerLanguage GAELIC = new VocalizerLanguage("gle", "Gaelic", new String[]{"carmela"}, new String[]{"Carmela"});
    public static final VocalizerLanguage SWEDISH = new VocalizerLanguage("sws", "Swedish", new String[]{"alva", "oskar"}, new String[]{"Alva", "Oskar"});
    public static final VocalizerLanguage GREEK = new VocalizerLanguage("grg", "Greek", new String[]{"melina", "nikos"}, new String[]{"Melina", "Nikos"});
    public static final VocalizerLanguage TURKISH = new VocalizerLanguage("trt", "Turkish", new String[]{"cem", "yelda"}, new String[]{"Cem", "Yelda"});
    public static final VocalizerLanguage BASQUE = new VocalizerLanguage("bae", "Basque", new String[]{"miren"}, new String[]{"Miren"});
    /**
     * FINNISH has a single voice, so both arrays have length 1 and voices[0] is "satu".
     */
    public static final VocalizerLanguage FINNISH = new VocalizerLanguage("fif", "Finnish", new String[]{"satu"}, new String[]{"Satu"});
    /**
     * With four names and four descriptions, voices.length is 4 and "tom" pairs with "Tom".
     */
    public static final VocalizerLanguage UNITED_STATES_ENGLISH = new VocalizerLanguage("enu", "United States English", new String[]{"allison", "ava", "samantha", "tom"}, new String[]{"Allison", "Ava", "Samantha", "Tom"});
    public static final VocalizerLanguage HINDI = new VocalizerLanguage("idi", "Hindi", new String[]{"damayanti"}, new String[]{"Damayanti"});
    /**
     * Like every constant here, this instance is created once during class initialisation. Later
     * references reuse that same object rather than building a new one.
     */
    public static final VocalizerLanguage NEW_ZEALAND_ENGLISH = new VocalizerLanguage("enz", "New Zealand English", new String[]{"tessa"}, new String[]{"Tessa"});
    public static final VocalizerLanguage EUROPEAN_PORTUGUESE = new VocalizerLanguage("ptp", "European Portuguese", new String[]{"catarina", "joana"}, new String[]{"Catarina", "Joana"});
    public static final VocalizerLanguage ARGENTINIAN_SPANISH = new VocalizerLanguage("spa", "Argentinian Spanish", new String[]{"diego"}, new String[]{"Diego"});
    public static final VocalizerLanguage HEBREW = new VocalizerLanguage("hei", "Hebrew", new String[]{"carmit"}, new String[]{"Carmit"});
    public static final VocalizerLanguage CANADIAN_ENGLISH = new VocalizerLanguage("cae", "Catalan", new String[]{"jordi", "montserrat"}, new String[]{"Jordi", "Montserrat"});
    /**
     * THAI is the last constant and the last entry of ALL_LANGUAGES. A language added after it
     * must also be appended to that array by hand, because nothing else links a new field to the
     * lookup list.
     */
    public static final VocalizerLanguage THAI = new VocalizerLanguage("tht", "Thai", new String[]{"kanya"}, new String[]{"Kanya"});

    /**
     * This must stay below every constant. Static fields initialise in textual order, so declaring
     * the array above them would fill it with nulls. A language left out of this array cannot be
     * restored by VocalizerLanguage.createFromJSON. Names must be unique, because lookup returns
     * the first match and equality compares names only.
     */
    public static final VocalizerLanguage[] ALL_LANGUAGES = new VocalizerLanguage[]{
            DANISH,
            NORWEGIAN,
            JAPANESE,
            ARABIC,
            MANDARIN_TRADITIONAL,
            CANTONESE_TRADITIONAL,
            HUNGARIAN,
            SOUTH_AFRICAN_ENGLISH,
            POLISH,
            BRAZILIAN_PORTUGUESE,
            COLOMBIAN_SPANISH,
            LATIN_AMERICAN_SPANISH,
            GERMAN,
            RUSSIAN,
            CZECH,
            ROMANIAN,
            MANDARIN_SIMPLIFIED,
            EUROPEAN_SPANISH,
            EUROPEAN_FRENCH,
            CANADIAN_FRENCH,
            AUSTRALIAN_ENGLISH,
            KOREAN,
            SLOVAK,
            IRISH_ENGLISH,
            DUTCH,
            BRITISH_ENGLISH,
            BELGIAN_DUTCH,
            ITALIAN,
            GAELIC,
            SWEDISH,
            GREEK,
            TURKISH,
            BASQUE,
            FINNISH,
            UNITED_STATES_ENGLISH,
            HINDI,
            NEW_ZEALAND_ENGLISH,
            EUROPEAN_PORTUGUESE,
            ARGENTINIAN_SPANISH,
            HEBREW,
            CANADIAN_ENGLISH,
            THAI
    };
}
