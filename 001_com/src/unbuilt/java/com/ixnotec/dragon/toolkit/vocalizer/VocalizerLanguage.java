/*
 * Describes a speech language that owns a fixed array of voices, each of which refers back to it.
 * Its JSON form holds only the name. Reading that form back returns the matching instance from
 * VocalizerLanguages.ALL_LANGUAGES rather than a new object. Equality and hashing go by name
 * alone, so a round trip through JSON compares equal to the original.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.SafeJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public final class VocalizerLanguage implements JSONCompliant {
    public final String name;
    public final String description;
    public final VocalizerVoice[] voices;

    VocalizerLanguage(String langName, String langDescription, String[] voiceNames, String[] voiceDescriptions) {
        this.name = langName;
        this.description = langDescription;
        // Each voice gets this language while the constructor is still running, so the voices
        // field stays unset until this call returns.
        this.voices = VocalizerLanguage.createVoices(voiceNames, voiceDescriptions, this);
    }

    /**
     * The two arrays are paired by index, so voiceDescriptions must be at least as long as
     * voiceNames or the loop throws ArrayIndexOutOfBoundsException.
     */
    private static VocalizerVoice[] createVoices(String[] voiceNames, String[] voiceDescriptions, VocalizerLanguage language) {
        VocalizerVoice[] voices = new VocalizerVoice[voiceNames.length];
        for (int i = 0; i < voiceNames.length; i++) {
            voices[i] = new VocalizerVoice(voiceNames[i], voiceDescriptions[i], language);
        }
        return voices;
    }

    public static VocalizerLanguage createFromJSON(JSONObject json) throws JSONException {
        String languageName = json.getString("name");
        // The name match is case-sensitive, unlike the voice lookup.
        for (VocalizerLanguage language : VocalizerLanguages.ALL_LANGUAGES) {
            if (language.name.equals(languageName)) {
                return language;
            }
        }
        // An unknown name fails here instead of returning null, so callers never get a missing
        // language.
        throw new JSONException("Invalid language name: " + languageName);
    }

    @Override
    public final JSONObject toJSON() {
        SafeJSONObject json = new SafeJSONObject();
        json.putString("name", this.name);
        return json;
    }

    @Override
    public final String toString() {
        // Returns the description rather than the name, which gives readable display text.
        return this.description;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof VocalizerLanguage)) return false;
        VocalizerLanguage language = (VocalizerLanguage)o;
        return this.name.equals(language.name);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode();
    }
}
