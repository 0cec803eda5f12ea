package com.ixnotec.dragon.toolkit.language;

import com.ixnotec.dragon.toolkit.elvis.ElvisLanguage;
import com.ixnotec.dragon.toolkit.vocalizer.VocalizerLanguage;
import com.ixnotec.dragon.toolkit.vocon.VoconLanguage;

/**
 * Provides lookups over all known languages by the mirror language of each
 * underlying technology.
 */
public class Languages extends LanguageList {

    /**
     * Finds the {@link Language} for the given {@link String} underlying
     * cloud language.
     * 
     * @param cloudLanguage The underlying cloud language to match.
     * @return The {@link Language} matching the desired {@link String}, or
     *         <code>null</code> if none match.
     */
    public static Language lookupFromCloudLanguage(final String cloudLanguage) {
        // Linear scan in ALL_LANGUAGES order; the first match wins if several entries share a
        // cloud language. A null argument matches nothing and yields null.
        Language retval = null;
        for (final Language l : Languages.ALL_LANGUAGES) {
            if (l.getCloudLanguage().equals(cloudLanguage)) {
                retval = l;
                break;
            }
        }
        return retval;
    }

    /**
     * Finds the {@link Language} for the given {@link ElvisLanguage} underlying
     * Elvis language.
     * 
     * @param elvisLanguage The {@link ElvisLanguage} underlying Elvis language
     *            to match.
     * @return The {@link Language} matching the desired {@link ElvisLanguage},
     *         or <code>null</code> if none match.
     */
    public static Language lookupFromElvisLanguage(final ElvisLanguage elvisLanguage) {
        Language retval = null;
        for (final Language l : Languages.ALL_LANGUAGES) {
            // getElvisLanguage() is called on every entry scanned before a match, so those entries
            // need a non-null Elvis mirror.
            if (l.getElvisLanguage().equals(elvisLanguage)) {
                retval = l;
                break;
            }
        }
        return retval;
    }

    /**
     * Finds the {@link Language} for the given {@link String} underlying grammar language.
     * 
     * @param grammarLanguage The underlying grammar language to match.
     * @return The {@link Language} matching the desired {@link String}, or <code>null</code> if none match.
     */
    public static Language lookupFromGrammarLanguage(final String grammarLanguage) {
        Language retval = null;
        for (final Language l : Languages.ALL_LANGUAGES) {
            // getGrammarLanguage() returns the cloud language, so this finds the same entry as
            // lookupFromCloudLanguage for the same string.
            if (l.getGrammarLanguage().equals(grammarLanguage)) {
                retval = l;
                break;
            }
        }
        return retval;
    }

    /**
     * Finds the {@link Language} for the given {@link VocalizerLanguage}
     * underlying Vocalizer language.
     * 
     * @param vocalizerLanguage The {@link VocalizerLanguage} underlying
     *            Vocalizer language to match.
     * @return The {@link Language} matching the desired {@link VocalizerLanguage},
     *         or <code>null</code> if none match.
     */
    public static Language lookupFromVocalizerLanguage(final VocalizerLanguage vocalizerLanguage) {
        Language retval = null;
        for (final Language l : Languages.ALL_LANGUAGES) {
            // Every entry scanned before a match needs a non-null Vocalizer mirror, since its
            // equals is called.
            if (l.getVocalizerLanguage().equals(vocalizerLanguage)) {
                retval = l;
                break;
            }
        }
        return retval;
    }

    /**
     * Finds the {@link Language} for the given {@link VoconLanguage}
     * underlying Vocon language.
     * 
     * @param voconLanguage The {@link VoconLanguage} underlying
     *            Vocon language to match.
     * @return The {@link Language} matching the desired {@link VoconLanguage},
     *         or <code>null</code> if none match.
     */
    public static Language lookupFromVoconLanguage(final VoconLanguage voconLanguage) {
        Language ret = null;
        for (final Language l : Languages.ALL_LANGUAGES) {
            // Every entry scanned before a match needs a non-null Vocon mirror, since its equals
            // is called.
            if (l.getVoconLanguage().equals(voconLanguage)) {
                ret = l;
                break;
            }
        }
        return ret;
    }

}
