/*
 * Holds a Vocon recognition configuration in one of two forms: a language name with size and
 * domain, or an acmod and clc file pair. Each constructor fills one form and leaves the other's
 * reference fields null, with size set to 0 in the file form. toJSON uses a null languageName to
 * decide which keys to write. createFromJSON checks for both file keys first and otherwise reads
 * the language keys, so a config written by toJSON reads back into the same form.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.Checks;
import com.ixnotec.dragon.toolkit.util.json.JSONMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration for Vocon recognition. May specify just a language and domain or the data files
 * for a model (acmod and clc file).
 */
public class VoconConfig implements JSONCompliant {
    /**
     * Null only in the file-based form; toJSON branches on this field alone.
     */
    final String languageName;
    final int size;
    final String domain;
    final String acmodFile;
    final String clcFile;

    public VoconConfig(Language voconLanguage) {
        // Defaults are a size of -1 and the domain "unspecified", the same values the
        // VoconLanguage overload passes.
        this(voconLanguage, -1, "unspecified");
    }

    @Deprecated
    public VoconConfig(Language voconLanguage, int size, String domain) {
        Checks.checkNotNull("language", voconLanguage);
        Checks.checkNotNull("domain", domain);
        this.acmodFile = null;
        this.clcFile = null;
        // Only the name of the mapped VoconLanguage is kept, so both language constructors produce
        // identical state for the same Vocon language.
        languageName = voconLanguage.getVoconLanguage().name;
        this.size = size;
        this.domain = domain;
    }

    public VoconConfig(VoconLanguage voconLanguage) {
        this(voconLanguage, -1, "unspecified");
    }

    @Deprecated
    public VoconConfig(VoconLanguage voconLanguage, int size, String domain) {
        Checks.checkNotNull("language", voconLanguage);
        Checks.checkNotNull("domain", domain);
        this.acmodFile = null;
        this.clcFile = null;
        languageName = voconLanguage.name;
        this.size = size;
        this.domain = domain;
    }

    /** Used when restoring a language based configuration from JSON. */
    private VoconConfig(String languageName, int size, String domain) {
        // No null checks here, because createFromJSON fills the values with org.json getters that
        // throw JSONException when a key is missing.
        this.acmodFile = null;
        this.clcFile = null;
        this.languageName = languageName;
        this.size = size;
        this.domain = domain;
    }

    /**
     * @param acmodFile the acmod file name
     * @param clcFile the clc file name
     */
    public VoconConfig(String acmodFile, String clcFile) {
        Checks.checkNotNull("acmodfile", acmodFile);
        Checks.checkNotNull("clcfile", clcFile);
        this.acmodFile = acmodFile;
        this.clcFile = clcFile;
        this.languageName = null;
        // Size has no meaning in this form; toJSON skips it when languageName is null.
        this.size = 0;
        this.domain = null;
    }

    public static VoconConfig createFromJSON(JSONObject json) throws JSONException {
        // optString with a null default gives null when the key is absent, which the test below
        // relies on.
        String acmodFile = json.optString("acmodfile", null);
        String clcFile = json.optString("clcfile", null);
        // Both keys must be present; with only one of them, the language branch runs and needs
        // "language", "size" and "domain", or it throws JSONException.
        if(acmodFile!=null && clcFile!=null) {
            return new VoconConfig(acmodFile, clcFile);
        } else {
            return new VoconConfig(json.getString("language"), json.getInt("size"), json.getString("domain"));
        }
    }

    @Override
    public JSONObject toJSON() {
        final JSONMap json = new JSONMap();
        if(this.languageName!=null) {
            json.putValue("language", this.languageName);
            json.putValue("size", Integer.valueOf(this.size));
            json.putValue("domain", this.domain);
        } else {
            json.putValue("acmodfile",this.acmodFile);
            json.putValue("clcfile",this.clcFile);
        }
        return json;
    }
}
