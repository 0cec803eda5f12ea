/*
 * Represents one voice tied to a single language. Its JSON form holds only the name. Reading that
 * form back looks the name up, ignoring case, among VocalizerVoices.ALL_VOICES and returns that
 * shared instance. Equality and hashing use the name alone.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.SafeJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public final class VocalizerVoice implements JSONCompliant {
    public final String name;
    public final String description;
    public final VocalizerLanguage language;

    VocalizerVoice(String name, String description, VocalizerLanguage language) {
        this.name = name;
        this.description = description;
        this.language = language;
    }

    // Case-insensitive lookup among all known voices; null when none matches.
    static VocalizerVoice findByName(String name) {
        for (VocalizerVoice v : VocalizerVoices.ALL_VOICES) {
            // Passing a null name makes equalsIgnoreCase return false, so the method returns null.
            if (v.name.equalsIgnoreCase(name))
                return v;
        }
        return null;
    }

    public static VocalizerVoice createFromJSON(JSONObject json) throws JSONException {
        String voiceName = json.getString("name");
        VocalizerVoice voice = VocalizerVoice.findByName(voiceName);
        // A null from the lookup becomes an exception, so parsing never yields a missing voice.
        if (voice == null) {
            throw new JSONException("Invalid voice name: " + voiceName);
        }
        return voice;
    }

    @Override
    public final JSONObject toJSON() {
        SafeJSONObject json = new SafeJSONObject();
        json.putString("name", this.name);
        return json;
    }

    @Override
    public final String toString() {
        return this.description;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof VocalizerVoice)) return false;
        VocalizerVoice voice = (VocalizerVoice)o;
        // The comparison is case-sensitive even though findByName ignores case, so "Ava" and "ava"
        // resolve alike but are not equal.
        return this.name.equals(voice.name);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode();
    }
}
