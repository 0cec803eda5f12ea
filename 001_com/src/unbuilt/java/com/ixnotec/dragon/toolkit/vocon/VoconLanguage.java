/*
 * Pairs a Vocon language name with a display description. createFromJSON resolves a serialized
 * name to the matching instance in VoconLanguages.ALL_LANGUAGES, so JSON carries only the name.
 * Equality also compares only the name.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines Vocon support for various languages
 */
public class VoconLanguage implements JSONCompliant
{
    public final String name;
    public final String description;

    VoconLanguage(final String result, final String captionResult)
    {
        this.name = result;
        this.description = captionResult;
    }

    public static VoconLanguage createFromJSON(final JSONObject json)
            throws JSONException
    {
        String name = json.getString("name");

        // The existing list entry is returned, not a new object, so the description comes from
        // that entry rather than from the JSON.
        for (VoconLanguage language : VoconLanguages.ALL_LANGUAGES) {
            if (language.name.equals(name)) {
                return language;
            }
        }

        // Reached when no entry in the list has exactly this name, including when the list is
        // empty.
        throw new JSONException("Invalid language name: " + name);
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public final boolean equals(final Object object)
    {
        // The description is ignored, so two instances with the same name are equal even if their
        // captions differ.
        return object != null
                && object instanceof VoconLanguage
                && ((VoconLanguage) object).name.equals(this.name);
    }

    @Override
    public JSONObject toJSON()
    {
        final JSONMap json = new JSONMap();
        json.putValue("name", this.name);
        return json;
    }

    @Override
    public final String toString()
    {
        return this.description;
    }

}
