package com.ixnotec.dragon.toolkit.language;

import com.ixnotec.dragon.toolkit.elvis.ElvisLanguage;
import com.ixnotec.dragon.toolkit.util.internal.Equality;
import com.ixnotec.dragon.toolkit.vocalizer.VocalizerLanguage;
import com.ixnotec.dragon.toolkit.vocon.VoconLanguage;

import java.util.Locale;

/**
 * Represents a language supported by the speech technologies.
 */
public class Language {

    private final ElvisLanguage elvisLanguage;
    private final VocalizerLanguage vocalizerLanguage;
    private final VoconLanguage voconLanguage;
    private final String cloudLanguage;
    private final String name;

    /**
     * Constructs a {@link Language} from the four languages which are mirrors
     * of recognized languages from various underlying technologies.
     * 
     * @param elvisLanguage The Elvis mirror of this language, may be <code>null</code>.
     * @param vocalizerLanguage The Vocalizer mirror of this language, may be <code>null</code>.
     * @param voconLanguage The Vocon mirror of this language, may be <code>null</code>.
     * @param cloudLanguage The Cloud mirror of this language, should not be <code>null</code>.
     * @param name The name of this language.
     */
    Language(ElvisLanguage elvisLanguage, VocalizerLanguage vocalizerLanguage, VoconLanguage voconLanguage, String cloudLanguage, String name) {
        this.elvisLanguage = elvisLanguage;
        this.vocalizerLanguage = vocalizerLanguage;
        this.voconLanguage = voconLanguage;
        this.cloudLanguage = cloudLanguage;
        this.name = name;
    }

    /**
     * Maps a locale to a "lang-REGION" grammar code, e.g. Locale("en","GB") gives "eng-GBR" and
     * Locale("es","US") gives "spa-XLA". It returns null for a null locale, a language or country
     * that is not exactly two letters, or any code outside the lists below.
     */
    public static String getGrammarLanguage(Locale locale) {
        String ret = null;

        if (locale != null) {
            String lang = locale.getLanguage();
            String rgn = locale.getCountry();

            if (lang != null && lang.length() == 2 && rgn != null && rgn.length() == 2) {
                // Starts as an empty string so the language part can be appended. A null here
                // later means "unsupported" and stops the region step.
                ret = "";

                if (lang.equals("de")) {
                    ret += "deu";
                }
                else if (lang.equals("en")) {
                    ret += "eng";
                }
                else if (lang.equals("es")) {
                    ret += "spa";
                }
                else if (lang.equals("fr")) {
                    ret += "fra";
                }
                else if (lang.equals("it")) {
                    ret += "ita";
                }
                else if (lang.equals("ja")) {
                    ret += "jpn";
                }
                else if (lang.equals("ko")) {
                    ret += "kor";
                }
                else if (lang.equals("zh")) {
                    ret += "cmn";
                }
                else if (lang.equals("tr")) {
                    ret += "tur";
                }
                else {
                    ret = null;
                }

                if (ret != null) {
                    ret += "-";

                    // The region is mapped on its own, apart from the language, so any listed pair
                    // is accepted, e.g. "fr" with "JP" gives "fra-JPN".
                    if (rgn.equals("CA")) {
                        ret += "CAN";
                    }
                    else if (rgn.equals("CN")) {
                        ret += "CHN";
                    }
                    else if (rgn.equals("DE")) {
                        ret += "DEU";
                    }
                    else if (rgn.equals("FR")) {
                        ret += "FRA";
                    }
                    else if (rgn.equals("GB")) {
                        ret += "GBR";
                    }
                    else if (rgn.equals("IT")) {
                        ret += "ITA";
                    }
                    else if (rgn.equals("JP")) {
                        ret += "JPN";
                    }
                    else if (rgn.equals("KR")) {
                        ret += "KOR";
                    }
                    else if (rgn.equals("TW")) {
                        ret += "TWN";
                    }
                    else if (rgn.equals("US")) {
                        // US Spanish is the only case where the region code depends on the
                        // language.
                        if (lang.equals("es")) {
                            ret += "XLA";
                        }
                        else {
                            ret += "USA";
                        }
                    }
                    else if (rgn.equals("TR")) {
                        ret += "TUR";
                    }
                    else {
                        ret = null;
                    }
                }
            }
        }

        return (ret);
    }

    @Override
    public final boolean equals(Object obj) {
        // The name is left out of both equals and hashCode, so two instances differing only in
        // name are equal.
        boolean eq = obj == this;

        if (!eq && obj != null && obj instanceof Language) {
            final Language other = (Language) obj;
            // cloudLanguage is dereferenced here, so it must not be null on this instance. The
            // other mirrors are compared null-tolerantly.
            eq = this.cloudLanguage.equals(other.cloudLanguage) && Equality.areEqual(this.elvisLanguage, other.elvisLanguage) && Equality.areEqual(this.vocalizerLanguage, other.vocalizerLanguage) && Equality.areEqual(this.voconLanguage, other.voconLanguage);
        }

        return eq;
    }

    /**
     * Retrieves the cloud mirror of this language.
     * 
     * @return The cloud mirror of this language.
     */
    public String getCloudLanguage() {
        return this.cloudLanguage;
    }

    /**
     * Retrieves the Elvis mirror of this language.
     * 
     * @return The Elvis mirror of this language or <code>null</code>.
     */
    public ElvisLanguage getElvisLanguage() {
        return this.elvisLanguage;
    }

    /**
     * Retrieves the cloud grammar language.
     * 
     * @return The cloud grammar language.
     */
    public String getGrammarLanguage() {
        // Returns the same field as getCloudLanguage, so the grammar and cloud language of an
        // instance are always identical.
        return this.cloudLanguage;
    }

    /**
     * Retrieves the Vocalizer mirror of this language.
     * 
     * @return The Vocalizer mirror of this language or <code>null</code>.
     */
    public VocalizerLanguage getVocalizerLanguage() {
        return this.vocalizerLanguage;
    }

    /**
     * Retrieves the Vocon mirror of this language.
     * 
     * @return The Vocon mirror of this language or <code>null</code>.
     */
    public VoconLanguage getVoconLanguage() {
        return this.voconLanguage;
    }

    @Override
    public final int hashCode() {
        // Sums the hashes of exactly the fields equals compares, with null counting as 0, so equal
        // instances hash alike.
        return (this.elvisLanguage == null ? 0 : this.elvisLanguage.hashCode()) + this.cloudLanguage.hashCode() + (this.vocalizerLanguage == null ? 0 : this.vocalizerLanguage.hashCode()) + (this.voconLanguage == null ? 0 : this.voconLanguage.hashCode());
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
